/*
 * A background-picker preference that builds its dialog rows at bind time, one per entry in the
 * background name array, each holding a label, a lock icon and a radio button. Rows below the
 * stored unlocked count save their background and close the dialog, while the remaining rows only
 * show a lock alert. The row arrays and selectedBg are shared by the click handlers,
 * updateCheckedButton and onDismiss, so updateCheckedButton works only after onBindDialogView has
 * filled the arrays.
 */
package com.valdario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class PartSelectableList extends DialogPreference{
	
	SharedPreferences prefs;
	Context context;
	public PartSelectableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		prefs = this.getSharedPreferences();
	}

	/**
	 * Parallel per-row arrays, all sized to the number of background names and indexed by row.
	 */
	LinearLayout[] rbBgRow;
	TextView[]  tvBg;
	RadioButton[] rbBg;
	ImageView[] lock; 
	String[] bgNames, bgValues;
	String selectedBg;
	int numOfUnlockedBgs;
	@Override
	protected void onPrepareDialogBuilder( AlertDialog.Builder builder ){
		super.onPrepareDialogBuilder( builder );
		// Setting a null positive button leaves no OK button, so a choice is made only by tapping
		// a row.
		builder.setPositiveButton( null, null );
	}
	
	LinearLayout bgSelectionMain;
    
	@Override 
	protected void onBindDialogView(View view) {
		prefs = this.getSharedPreferences();
		// Rows with index below this count are unlocked; without a stored value the first five
		// are.
		numOfUnlockedBgs= prefs.getInt("Brojac", 5);
	
		bgNames = context.getResources().getStringArray(R.array.optionBackground_names);
		bgValues = context.getResources().getStringArray(R.array.optionBackground_values);
		
		// With no saved choice, the first background value counts as selected.
		selectedBg = prefs.getString("optionBackground", bgValues[0]);			
		
		final int numOfRows = bgNames.length;
		
		bgSelectionMain = view.findViewById(R.id.bgSelectionMain);
		this.rbBgRow = new LinearLayout[numOfRows];
		this.rbBg = new RadioButton[numOfRows];
		this.tvBg = new TextView[numOfRows];
		this.lock = new ImageView[numOfRows];
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(20, 5, 20, 5);		
		llParams.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.leftMargin = 5;		
		textViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		textViewParams.weight = 8;
		
		LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		radioButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		radioButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		imageViewParams.weight = 2;
		
		View.OnClickListener onClickListener = 
			new View.OnClickListener() 
			{					
				@Override public void onClick(View v) 
				{
					int selectedBgInt=0;
					
					try{
						// The tag holds the row index as text, so tag "2" gives "bg3"; if parsing
						// fails, the previous selectedBg is kept and still saved.
						selectedBgInt = Integer.parseInt((String) v.getTag());
						selectedBg = "bg"+ (selectedBgInt+1);
					}catch(Exception e){ Log.i("MyWallp", "selectedBg parsing int exception");}
								
					updateCheckedButton(); 
					SharedPreferences.Editor edit = prefs.edit();	
					edit.putString("optionBackground", selectedBg);
					edit.commit();
				
					// Dismissing here triggers onDismiss, which reports the new value.
					getDialog().dismiss();
				} 					
			};	
			
			View.OnClickListener lockAlertListener =
					new View.OnClickListener() {					
						@Override public void onClick(View v) 
						{showLockAlert();} 					
					};

		for (int i = 0; i < numOfRows; i++) {

			this.rbBgRow[i] = new LinearLayout(context);
			rbBgRow[i].setLayoutParams(llParams);
			rbBgRow[i].setOrientation(LinearLayout.HORIZONTAL);
			rbBgRow[i].setClickable(true);	
			
			this.tvBg[i] = new TextView(context);
			this.tvBg[i].setTextSize(20);
			this.tvBg[i].setLayoutParams(textViewParams);
			this.tvBg[i].setClickable(false);
			this.tvBg[i].setText(bgNames[i]);
			

			this.lock[i] = new ImageView(context);
			this.lock[i].setLayoutParams(imageViewParams);
			this.lock[i].setImageResource(R.drawable.katanac1);
			this.lock[i].setAdjustViewBounds(true);
 
			this.rbBg[i] = new RadioButton(context);
			this.rbBg[i].setLayoutParams(radioButtonParams);
			this.rbBg[i].setClickable(false);

			// Unlocked rows select the background; locked rows show the lock alert
			if (i < numOfUnlockedBgs) {
				// Only unlocked rows get a tag, since only their listener reads it.
				rbBgRow[i].setTag("" + i);
				rbBgRow[i].setOnClickListener(onClickListener);
				this.lock[i].setVisibility(View.INVISIBLE);
			}else{
				rbBgRow[i].setOnClickListener(lockAlertListener);
				this.rbBg[i].setEnabled(false);
			}
			
			
			// The label (weight 8) and lock icon (weight 2) split the width left after the radio
			// button, in that left-to-right order.
			rbBgRow[i].addView(tvBg[i]);
			rbBgRow[i].addView(lock[i]);
			rbBgRow[i].addView(rbBg[i]);
			bgSelectionMain.addView(rbBgRow[i]);

		}

		// Marks the stored choice when the dialog opens.
		updateCheckedButton();
		
		super.onBindDialogView( view );
	}
	
	/**
	 * Checks the radio button corresponding to the selected background
	 */ 
	void updateCheckedButton() 
	{ 
		
		// Clears every button first, then checks only the first row whose value matches selectedBg
		// ignoring case; if none matches, nothing stays checked.
		for (int i=0;i<rbBg.length;i++) 
			rbBg[i].setChecked(false); 
		
		for (int i=0;i<rbBg.length;i++) 
			if (selectedBg.equalsIgnoreCase(bgValues[i])){
				rbBg[i].setChecked(true);
				break;
			} 
	}
		
	private void showLockAlert() {
        // Not cancelable, so only its button closes it; that button's listener does nothing beyond
        // the default dismissal.
        new AlertDialog.Builder(context)
            .setTitle( context.getString(R.string.alert_background_locked_title) )
            .setMessage( context.getString(R.string.alert_background_locked_message) )
            .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            
            .setCancelable(false)
            .setIcon( R.drawable.ic_launcher )
            .show();
    }
	
	@Override
	public void onDismiss (DialogInterface dialog)
	{
		// Runs on every dismissal, including Back, so listeners get selectedBg even when it is
		// unchanged.
		callChangeListener(selectedBg);
	}
	

}
