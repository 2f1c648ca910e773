/*
 * Checks that a phone-state broadcast ending in IDLE toasts the duration of the newest call-log
 * row. It does this by seeding an in-memory call log, sending the broadcast, draining the main
 * looper and then reading the latest toast.
 */
package bralevex.calltoast;

import static android.provider.CallLog.Calls.*;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;

import android.content.*;
import android.os.Looper;
import android.provider.CallLog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Routes call-log queries to the in-memory stub, so each test starts with only the rows it
		// inserts.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		// Runs AsyncTask work inline, so a single looper drain is enough for any toast to appear.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void call(long date, int duration, int type) {
		ContentValues values = new ContentValues();
		values.put(DATE, date);
		values.put(DURATION, duration);
		values.put(TYPE, type);
		app.getContentResolver().insert(CONTENT_URI, values);
	}

	private String toastAfter(String state) {
		app.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state));
		// The broadcast is only delivered once the main looper drains; the result is null if no
		// toast was shown.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void idleToastsNewestOutgoingCall() {
		call(1000, 30, INCOMING_TYPE);
		// Newest is chosen by date (3000), not by insertion order; 6005 s gives 100 minutes and 5
		// seconds, so minutes do not roll over into hours.
		call(3000, 6005, OUTGOING_TYPE);
		call(2000, 60, INCOMING_TYPE);
		assertEquals("Call duration: 100:05", toastAfter(EXTRA_STATE_IDLE));
	}

	@Test
	public void idleToastsNewestIncomingCall() {
		call(4000, 59, INCOMING_TYPE);
		assertEquals("Call duration: 00:59", toastAfter(EXTRA_STATE_IDLE));
	}

	@Test
	public void noToastForMissedNewestCallOrOtherState() {
		call(1000, 30, INCOMING_TYPE);
		assertNull(toastAfter(EXTRA_STATE_RINGING));
		// A missed call is now the newest row, so no toast appears even though an older incoming
		// call exists.
		call(2000, 0, MISSED_TYPE);
		assertNull(toastAfter(EXTRA_STATE_IDLE));
	}
}
