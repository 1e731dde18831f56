package sdk.agetips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvato.AgeTipsActivity;

import app.asset.loader.PreferenceStore;

/** Opens the age tips screen and keeps whether the user confirmed it; the listener hears the answer. */
public class AgeTipsManager {
    private static final String FILE = "age_tips";
    private static final String KEY_CONFIRMED = "confirmed";
    private static AgeTipsManager instance;
    public AgeTipsListener listener;

    public interface AgeTipsListener {
        void onConfirmed();

        void onClosed();
    }

    public static synchronized AgeTipsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgeTipsManager();
        }
        return instance;
    }

    public void show(Activity activity, AgeTipsListener listener) {
        this.listener = listener;
        activity.startActivity(new Intent(activity, AgeTipsActivity.class));
    }

    public boolean isConfirmed() {
        return PreferenceStore.getBoolean(FILE, KEY_CONFIRMED, false);
    }

    public void confirm() {
        PreferenceStore.setBoolean(FILE, KEY_CONFIRMED, true);
    }

    public void close() {
        PreferenceStore.setBoolean(FILE, KEY_CONFIRMED, false);
    }
}
