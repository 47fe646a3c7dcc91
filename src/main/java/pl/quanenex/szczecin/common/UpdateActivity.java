/*
 * Downloads fresh data for a fixed list of database tables on a worker thread, showing one bar for
 * rows in the current table and one for tables done. The worker sends integer codes through a
 * Handler to the UI thread: two large negative error codes, a small negative number when a table
 * starts, or a non-negative row count. On success it saves the language and update time and opens
 * the home screen. On failure a dialog explains the problem and, if data was never downloaded,
 * leads back instead.
 */
package pl.quanenex.szczecin.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.json.JSONException;

import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.addons.Dialogs;
import pl.quanenex.szczecin.model.GuideLangTable;
import pl.quanenex.szczecin.model.GuideTable;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.model.InfoTable;
import pl.quanenex.szczecin.model.InsertListener;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.SelfRefreshDatabaseTable;
import pl.quanenex.szczecin.model.TourCategoryTable;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.model.TourTable;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.utils.LangUtils;
import pl.quanenex.szczecin.utils.UpdateTimeHolder;

public class UpdateActivity extends AppActivity implements Handler.Callback{
	private Handler mHandler;
	
	private ProgressBar progress_bar;
	private ProgressBar progress_bar_2;
	private TextView progress_text;
	
	private int new_progress = 0;
	private int old_progress = 0;
	
	/**
	 * Both error codes must stay below minus the table count so they never match a -t_index step
	 * message; with ten tables those messages use -1 to -10.
	 */
	private static int MESSAGE_ERROR_INTERNET = -2000;
	private static int MESSAGE_ERROR_DURING_UPDATING = -3000;
	
	/**
	 * Count of tables whose refresh has returned; the worker loop stops once it equals
	 * tables.size().
	 */
	private int 	mProgressStatus = 0;
	/**
	 * Count of tables started so far; the table being refreshed is at index t_index-1.
	 */
	private int t_index=0;
	ArrayList<SelfRefreshDatabaseTable> tables = new ArrayList<SelfRefreshDatabaseTable>();
	
	
	public static void start(Context context) {
		Intent intent = new Intent(context, UpdateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread( makeUpdateThread() ).start();
	}
	
	private Runnable makeUpdateThread(){
		// Created on the thread that runs onCreate, so handleMessage runs on the UI thread even
		// though the messages come from the worker.
		mHandler = new Handler(this);
		return new Runnable(){
			public void run() {
				if ( !Utils.isOnline(UpdateActivity.this) ) {
					mHandler.sendEmptyMessage(MESSAGE_ERROR_INTERNET);
				} else {
					// Start no errors in update
					boolean has_errors = false;
					try
					{
						// refreshData returns the new t_index, so each pass covers one table: ten
						// tables mean ten passes. Any exception ends the loop early.
						while (mProgressStatus < tables.size() )
						{
							mProgressStatus = refreshData();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						has_errors = true;
					}
					if (has_errors == false)
					{
						LangUtils.saveCurrentLanguage(UpdateActivity.this);
						UpdateTimeHolder.actualizeUpdate(UpdateActivity.this);
						startNextActivity();
					}
					else
					{
						mHandler.sendEmptyMessage(MESSAGE_ERROR_DURING_UPDATING);
					}
					
					
				}
			}
		};
	}
	
	private void startNextActivity() {
		finish();
		HomeActivity.start(this);
	}

	@Override
	protected void thingToDoBeforeLayoutBuild(){
		super.thingToDoBeforeLayoutBuild();
		this.setUseHeader(false);
		this.setUseMenu(false);
		// Set Tables
		setTables();
	}
	
	private void setTables()
	{
		tables.add( GuideLangTable.getInstance() );
		tables.add( GuideTable.getInstance() );
		tables.add( InfoTable.getInstance() );
		tables.add( PlaceCategoryTable.getInstance() );
		tables.add( PlaceSubCategoryTable.getInstance() );
		tables.add( PlaceTable.getInstance() );
		tables.add( ImageTable.getInstance() );
		tables.add( TourTable.getInstance() );
		tables.add( TourPointTable.getInstance() );
		tables.add( TourCategoryTable.getInstance() );
	}
	
	@Override
	protected void buildContent() {
		// Add progress bar
		progress_bar = ContentElements.addAndGetProgressBar(this, hqs_main_content);
		progress_bar_2 = ContentElements.getProgressBarSecond(this);
		// The table list must already be filled by setTables for this maximum to equal the table
		// count.
		progress_bar_2.setMax( tables.size() );
		progress_text = ContentElements.getProgressText(this);
	}
	
	private int refreshData() throws JSONException {
		t_index++;
		// Negated so handleMessage can tell a table announcement from a row count; the first table
		// sends -1.
		mHandler.sendEmptyMessage(-t_index);
		progress_bar.setProgress(0);
		InsertListener listener = new InsertListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// The row count is clamped to one below the event's old value, and that value also
				// becomes the bar's maximum. For example, old 51 and new 60 give old_progress 50
				// and a message of 50.
				old_progress = (Integer)(event.getOldValue()) - 1;
				new_progress = (Integer)(event.getNewValue());
				if(new_progress > old_progress) new_progress = old_progress;
				mHandler.sendEmptyMessage( new_progress );
			};
		};
		tables.get(t_index-1).refreshDataFromAPI(this, listener);
		
		return t_index;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == MESSAGE_ERROR_INTERNET) {
			String message = getString(R.string.internet_off_text);
			if (UpdateTimeHolder.getLastUpdateTime(this) == 0) {
				message = getString(R.string.first_data_download_error);
			}
			createConnectionProblemDialog(message);

		} else if(msg.what == MESSAGE_ERROR_DURING_UPDATING) {
			String message = getString(R.string.connection_problem_text);
			if( UpdateTimeHolder.getLastUpdateTime(this) == 0 )
				message = getString(R.string.first_data_download_error);
			createConnectionProblemDialog(message);
		} else {
			// For msg.what -3 with ten tables, this shows the updating text followed by 3/10.
			if(msg.what<0) progress_text.setText(getString(R.string.text_data_updating) + " " +  -msg.what + "/" + tables.size() );
			
		    progress_bar.setMax( old_progress );
		    progress_bar.setProgress(msg.what);
		    // mProgressStatus changes only after a table's refresh returns, so during the third
		    // table it is 2 and this bar shows 3.
		    progress_bar_2.setProgress(mProgressStatus+1);
		}
		return true;
	}
	
	private void createConnectionProblemDialog(String message) {
		Dialog connection_problem = Dialogs.createMessageDialog(this, message);

		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// If no update was ever recorded, the user is sent back. Otherwise the flow moves
				// on to the home screen despite the failure.
				if( UpdateTimeHolder.getLastUpdateTime(UpdateActivity.this) == 0 )
					onBackPressed();
				else
					startNextActivity();
			}
		};
		connection_problem.setOnDismissListener(listener);
		connection_problem.show();
	}
}
