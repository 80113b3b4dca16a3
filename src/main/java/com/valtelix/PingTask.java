/*
 * Runs the system ping command for a host in the background, streams its output back as progress
 * and reports delays to subclasses through onDelayMeasured. doInBackground parses the count from
 * the second parameter and calls ping. ping reads the process output line by line, publishing the
 * accumulated text after each line. A summary rtt line yields the average delay, while a line
 * reporting total packet loss, or no output at all, yields PING_LOSS. stop cancels the task and
 * clears running, so the read loop ends at its next check.
 */
package com.valtelix;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class to ping hostnames and notify caller of ping results. The ping itself executed in AsyncTask.
 */

public abstract class PingTask extends AsyncTask<String, String, String> {

	private static final String TAG = PingTask.class.toString();

	private static final String PING_TAG = "rtt min/avg/max/mdev";
	private static final String PACKET_LOSS = "100% packet loss";

	/**
	 * Sentinel passed to onDelayMeasured when no delay can be measured.
	 */
	public static final float PING_LOSS = -1f;	//ping不通的标志

	//用于控制进程的执行和停止
	private boolean stopped = false;
	/**
	 * volatile because stop runs on the UI thread while the read loop checks this flag on the
	 * worker thread.
	 */
	private volatile boolean running = true;

	
	//后台的方法用final修饰，防止被子类重写
	@Override
	protected final String doInBackground(String... param) {
		try{
			// A non-numeric count throws here; the exception is only logged, so the task ends with
			// a null result and no output.
			int pingCounts = Integer.valueOf(param[1]);
			Log.i(TAG, "ping counts: "+ pingCounts);
			ping(param[0], pingCounts);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return null;
	}
	
	public void ping(String url, int pingCounts){
		String result = null;
		Process p = null;
		BufferedReader reader = null;
		try {
			Log.i("PingTask", "-------------1");
			// With count 3 and host example.com the command is "ping -c 3 example.com"; -c makes
			// ping exit after that many packets, so readLine eventually returns null.
			p = Runtime.getRuntime().exec("ping -c "+pingCounts+" " + url);
			Log.i("PingTask", "-------------2");
			reader =new BufferedReader(new InputStreamReader(p.getInputStream()),8*1024);  
			
			Log.i("PingTask", "-------------3");
			StringBuffer buf = new StringBuffer();
			String line = null;

			Log.i("PingTask", "-------------4");
			line = reader.readLine();
			// No first line means the command wrote nothing to standard output, which is treated
			// as an unreachable host.
			if (line==null){
				
				result = "error\n"+url+"无法ping通";
				publishProgress(result);
				onDelayMeasured(PING_LOSS);
				return;
			}
			
			Log.i("PingTask", "-------------5");
			while ((line != null)&&(running)) {
				Log.i("PingTask", "-------------6");
				buf.append(line);
				buf.append("\n");
				// The avg of "rtt min/avg/max/mdev = a/b/c/d ms" is the fifth field split on '/'.
				if (line.startsWith(PING_TAG))
					onDelayMeasured(Float.parseFloat(line.split("/")[4]));
				else if (line.contains(PACKET_LOSS))
					onDelayMeasured(PING_LOSS);
				Log.i("PingTask", "-------------7");
				line = reader.readLine();
				publishProgress(buf.toString());
			}
			Log.i("PingTask", "-------------8");
			result = buf.toString();
			
			Log.i("PingTask", result);
		} catch (IOException e){
			Log.e(TAG,e.getMessage());
		} finally{
			if (stopped){
				if (p != null)
					p.destroy();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			} else {
				if (p != null) {
					p.destroy();
				}	
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Log.i(TAG, "ping result: " + values[0]);
	}

	public void stop() {
		// cancel(true) makes AsyncTask deliver onCancelled on the UI thread instead of
		// onPostExecute.
		cancel(true);
		running = false;
		stopped = true;
	}

	/**
	 * Called from ping on the worker thread, not the UI thread, so implementations must not touch
	 * views directly.
	 */
	public abstract void onDelayMeasured(float delay);
}
