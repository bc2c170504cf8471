/**
 * Holds one parsed integer so the script parser can store it in a Vector.
 */
class IntValue
{
	private final ScriptReader owner;
    int value = 0;

	IntValue(ScriptReader owner, int val)
	{
        this.owner = owner;
		value = val;
	}

}
