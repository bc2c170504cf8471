/*
 * Parses brace-and-comma integer text held as raw bytes into int arrays of one, two or three
 * dimensions. Each method makes several passes over the same bytes: it first counts brace groups
 * to size the outer arrays, then counts commas to size each innermost array, and finally collects
 * digit and '-' bytes into a buffer that is parsed and stored at each comma or closing brace.
 * Other bytes, such as spaces or newlines, are skipped in the value pass.
 */
import java.io.InputStream;

public class ArrayParser{
	byte[] buffer=null;
	InputStream in=null;
	
        public int[] parseIntArray(byte[] data) {
            int num;
            StringBuffer sb = new StringBuffer();
            int[] intArray = null;
            num = 1;

            // The sizing pass counts commas plus one and allocates at each '}', so with several
            // groups only the size of the last group is kept. For example, "{4,-5,6}" has two
            // commas and gives length 3.
            for (int j = 0; j < data.length; j++) {
                if (','
                        == ((char) data[j])) {
                    num++;
                }

                if ('}'
                        == ((char) data[j])) {
                    intArray = new int[num];

                    num = 1;
                }
            }
            // Input without a '}' allocates nothing and returns null.
            if (intArray == null) {
                return null;
            }

            num = 0;

            for (int j = 0; j < data.length; j++) {
                if (((0x39 >= data[j])
                        && (data[j] >= 48))
                        || (data[j]
                        == 45)) {
                    sb.append((char) data[j]);
                } else if (',' == data[j]) {
                    if (sb.length() > 0) {
                        // A leading minus is removed and the value negated, so "-5" parses as 5
                        // and is stored as -5. A '-' elsewhere reaches parseInt and throws
                        // NumberFormatException.
                        if (sb.charAt(0)
                                == '-') {
                            sb.deleteCharAt(0);

                            intArray[num] = Integer.parseInt(sb.toString());

                            intArray[num] = (-intArray[num]);
                        } else {
                            intArray[num] = Integer.parseInt(sb.toString());
                        }

                        sb = new StringBuffer();
                    }

                    // The index advances even when the buffer is empty, so an empty field such as
                    // ",," leaves a 0 in that slot.
                    num++;
                } else if ('}'
                        == ((char) data[j])) {
                    if (sb.length() > 0) {
                        if (sb.charAt(0)
                                == '-') {
                            sb.deleteCharAt(0);

                            intArray[num] = Integer.parseInt(sb.toString());

                            intArray[num] = (-intArray[num]);
                        } else {
                            intArray[num] = Integer.parseInt(sb.toString());
                        }

                        sb = new StringBuffer();
                    }

                    // Resetting to 0 means a later group overwrites the array from its start.
                    num = 0;
                }
            }

            return intArray;
        }

    public int[][] parseIntMatrix(byte[] data){
        StringBuffer sb=new StringBuffer();

        int num=0;
        int[][] result=null;

        // Starting at 1 skips the outer brace. Each '{' not followed by another '{' opens one row,
        // so "{{1,2},{3,4,5}}" counts 2 rows.
        for(int j=1;j<data.length;j++){
            if('{'==((char)data[j])&&'{'!=((char)data[j+1])){
                num++;
            }
        }

        result=new int[num][];
        num=0;

        int col=1;
        for(int j=0;j<data.length;j++){
            // A comma right after '}' separates rows, not values, so it is not counted. In the
            // example, the rows get lengths 2 and 3.
            if(','==((char)data[j])&&'}'!=((char)data[j-1])){
                col++;
            }
            if('}'==((char)data[j])&&'}'!=((char)data[j-1])){
                result[num]=new int[col];
                num++;
                col=1;
            }
        }

        num=0;
        col=0;

        for(int j=0;j<data.length;j++){
            if((57>=data[j]&&data[j]>=48)||(data[j]==45)){
                sb.append((char)data[j]);
            }else if(','==((char)data[j])&&'}'!=((char)data[j-1])){
                if(sb.length()>0){
                    if(sb.charAt(0)=='-'){
                        sb.deleteCharAt(0);
                        result[num][col]=Integer.parseInt(sb.toString());
                        result[num][col]=-result[num][col];
                    }else{
                        result[num][col]=Integer.parseInt(sb.toString());
                    }
                    sb=new StringBuffer();
                }
               col++;
            }else if('}'==((char)data[j])&&'}'!=((char)data[j-1])){
                if(sb.length()>0){
                    if(sb.charAt(0)=='-'){
                        sb.deleteCharAt(0);
                        result[num][col]=Integer.parseInt(sb.toString());
                        result[num][col]=-result[num][col];
                    }else{
                        result[num][col]=Integer.parseInt(sb.toString());
                    }
                    sb=new StringBuffer();
                }
                num++;
                col=0;
            }
        }
        return result;
    }

    public int[][][] parseIntCube(byte[] data){
        StringBuffer sb=new StringBuffer();
        int num=0;

        // A '{' preceded by '{' and followed by something else opens one 2-D block. In
        // "{{{1,2},{3}},{{4}}}" this holds at index 2 and at the '{' before 4, which gives 2
        // blocks.
        for(int j=2;j<data.length;j++){
            if('{'==((char)data[j])&&'{'==((char)data[j-1])&&'{'!=((char)data[j+1])){
                num++;
            }
        }

        int[][][] result=new int[num][][];
        num=0;

        int row=0;
        for(int j=3;j<data.length;j++){
            // A single '}' ends a row. A '}}' not preceded by a third '}' ends a block. In the
            // example, block 0 gets 2 rows and block 1 gets 1 row, and the final '}}}' is ignored.
            if('}'==((char)data[j])&&'}'!=((char)data[j-1])){
                row++;
            }else if('}'==((char)data[j])&&'}'==((char)data[j-1])&&'}'!=((char)data[j-2])){
                result[num]=new int[row][];
                num++;
                row=0;
            }
        }

        num=0;
        row=0;

        int number=1;
        for(int j=3;j<data.length;j++){
            // Row lengths come from commas plus one, reset at each row end. For example, {1,2}
            // gives 2 and {3} gives 1.
            if(','==((char)data[j])&&'}'!=((char)data[j-1])){
                number++;
            }
            if('}'==((char)data[j])&&'}'!=((char)data[j-1])){
                result[num][row]=new int[number];
                row++;
                number=1;
            }
            if('}'==((char)data[j])&&'}'==((char)data[j-1])&&'}'!=((char)data[j-2])){
                num++;
                row=0;
            }
        }

        num=0;
        row=0;
        number=0;

        // Values are stored in the same num/row/number order in which the earlier passes allocated
        // them.
        for(int j=2;j<data.length;j++){
            if((57>=data[j]&&data[j]>=48)||(data[j]==45)){
                sb.append((char)data[j]);
            }else if(','==((char)data[j])&&'}'!=((char)data[j-1])){
                if(sb.length()>0){
                    if(sb.charAt(0)=='-'){
                        sb.deleteCharAt(0);
                        result[num][row][number]=Integer.parseInt(sb.toString());
                        result[num][row][number]=-result[num][row][number];
                    }else{
                        result[num][row][number]=Integer.parseInt(sb.toString());
                    }
                    sb=new StringBuffer();
                }
               number++;
            }else if('}'==((char)data[j])&&'}'!=((char)data[j-1])){
                if(sb.length()>0){
                    if(sb.charAt(0)=='-'){
                        sb.deleteCharAt(0);
                        result[num][row][number]=Integer.parseInt(sb.toString());
                        result[num][row][number]=-result[num][row][number];
                    }else{
                        result[num][row][number]=Integer.parseInt(sb.toString());
                    }
                    sb=new StringBuffer();
                }
                row++;
                number=0;
            }else if('}'==((char)data[j])&&'}'==((char)data[j-1])&&'}'!=((char)data[j-2])){
                num++;
                row=0;
            }
        }
        return result;
    }
}
