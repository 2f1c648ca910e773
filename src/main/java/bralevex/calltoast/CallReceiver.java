/*
 * Listens for phone-state broadcasts and, when the state becomes idle, keeps the broadcast alive
 * with goAsync while a background task waits one second and then queries the call log, newest call
 * first. The first row's columns go into a map. If its type is incoming or outgoing, a long toast
 * shows a message plus the call duration as mm:ss. The pending result is finished after that.
 */
package bralevex.calltoast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class CallReceiver extends BroadcastReceiver {

	private static final String TAG = "HangUp";
	/**
	 * Set in onReceive and read later by the query and the toast, so onReceive must run before the
	 * task.
	 */
	private Context context;
	/**
	 * Obtained before the task starts and finished in onPostExecute, which keeps the broadcast
	 * alive until the toast is shown.
	 */
	private PendingResult pendingResult;
	
	private AsyncTask<Void, Void, Cursor> lastCallerDataTask = new AsyncTask<Void, Void, Cursor>() {

		@Override
		protected Cursor doInBackground(Void... params) {
			waitForCallLogUpdate();
			return fetchLastCallData();
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			showDataFromCursor(result);
			pendingResult.finish();
		}
		
		
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// Only the idle state starts a lookup; other states are ignored.
		if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
			getLastCallerData();
		}
	}
	
	private void getLastCallerData() {
		pendingResult = goAsync();
		lastCallerDataTask.execute();
	}

	private void waitForCallLogUpdate() {
		try {
			// The pause gives the call log time to record the call that just ended before it is
			// queried.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private Cursor fetchLastCallData() {
		// newest call first
		String sortOrder = String.format("%s desc", CallLog.Calls.DATE);

		return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, sortOrder);
	}
	
	private void showDataFromCursor(Cursor c) {
		Map<String, Integer> callData = new HashMap<String, Integer>();

		// A null or empty cursor leaves the map empty, so callType is null and no toast appears.
		if (c != null && c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				callData.put(c.getColumnName(i), c.getInt(i));
				Log.d(TAG,c.getColumnName(i)+" : "+c.getString(i));
			}
		}
		if (c != null) {
			c.close();
		}
		
		Integer callType = callData.get(CallLog.Calls.TYPE);
		if (callType != null && (callType.equals(CallLog.Calls.OUTGOING_TYPE) || callType.equals(CallLog.Calls.INCOMING_TYPE))) {
			Toast.makeText(context, context.getText(R.string.after_call_message)+" "+formatDuration(callData.get(CallLog.Calls.DURATION)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * For example, 125 seconds gives 2 minutes and 5 seconds, printed "02:05"; 6000 gives
	 * "100:00".
	 */
	protected static String formatDuration(int duration) {
		StringBuilder out = new StringBuilder();
		int min = duration/60;
		int sec = duration % 60;
		if (min < 10) {
			out.append("0").append(min);
		} else {
			out.append(min);
		}
		out.append(':');
		if (sec < 10) {
				out.append('0');
		}
		out.append(sec);
		return out.toString();
	}
}
