/*
 * Each start spawns a new thread that runs executeQuery and posts the outcome to a Handler on the
 * main looper, so deliver and treatResponse always run on the main thread. The error dialog is
 * built from the two string resource ids given to the constructor. cancel only sets a volatile
 * flag, which deliver checks when the post finally runs; a cancel that comes before that drops
 * both the response and the error.
 */
package cc.fuze.preintermed2015;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs executeQuery off the UI thread and hands its response to treatResponse on the UI thread.
 * A failed query, or a treatResponse that throws, shows an error dialog instead.
 */
public abstract class RefreshTask {
	private final Context context;
	private final int errorTitle, errorMessage;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean canceled;

	public RefreshTask(Context context, int errorTitle, int errorMessage) {
		this.context = context;
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}

	public abstract String[] executeQuery() throws Exception;

	public abstract void treatResponse(String[] response) throws Exception;

	public void start() {
		new Thread() {
			@Override
			public void run() {
				// Stays null when executeQuery throws, and a query that returns null is treated
				// the same: deliver shows the error dialog for either.
				String[] response = null;
				try {
					response = executeQuery();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String[] result = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		}.start();
	}

	private void deliver(String[] response) {
		if (canceled)
			return;
		if (response != null) {
			try {
				treatResponse(response);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached both for a null response and when treatResponse threw, so a half-handled
		// response still ends in the dialog.
		new AlertDialog.Builder(context).setTitle(errorTitle).setMessage(errorMessage)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * After this the task delivers nothing, neither a response nor an error.
	 */
	public void cancel() {
		canceled = true;
	}
}
