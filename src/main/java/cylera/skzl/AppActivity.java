/*
 * Application activity that takes all of its behaviour unchanged from MeteoroidActivity.
 */
package cylera.skzl;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {

}
