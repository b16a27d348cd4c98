package uni.UNI996F7C0;

import io.dcloud.PandoraEntryActivity;

/**
 * The app's entry Activity, started by CustomApplication once the app has started.
 */
public class MyPandoraEntry extends PandoraEntryActivity {
}
