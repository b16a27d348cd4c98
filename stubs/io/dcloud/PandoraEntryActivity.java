// Stand-in for the uni-app runtime's entry Activity (the host program is not rebuilt).
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
