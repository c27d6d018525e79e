/*
 * Drives the settings screen under Robolectric to check the background picker dialog opened from
 * its first list entry. Each test builds a fresh activity, opens the dialog through openList and
 * checks its rows with assertRows. The int stored under "Brojac" sets how many leading rows are
 * selectable, five when it is unset.
 */
package com.valdario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PartSelectableListTest {

	SettingsActivity activity;
	SharedPreferences prefs;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Default preferences are the store the picker is expected to read the count from and
		// write the choice to.
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	LinearLayout openList() {
		activity.getListView().performItemClick(null, 0, 0);
		// Running pending main-looper work lets the click show the dialog before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.bgSelectionMain);
	}

	/**
	 * Rows below index unlocked must hide their lock view and enable their radio button; only row
	 * checked is checked. With unlocked 5, rows 0 to 4 are selectable and row 5 onward shows the
	 * lock.
	 */
	void assertRows(LinearLayout rows, int unlocked, int checked) {
		String[] names = activity.getResources().getStringArray(R.array.optionBackground_names);
		assertEquals(names.length, rows.getChildCount());
		for (int i = 0; i < names.length; i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals(i < unlocked ? View.INVISIBLE : View.VISIBLE, row.getChildAt(1).getVisibility());
			assertEquals(i < unlocked, row.getChildAt(2).isEnabled());
			assertEquals(i == checked, ((RadioButton) row.getChildAt(2)).isChecked());
		}
	}

	@Test
	public void openListLocksRowsPastFiveWhenCountUnset() {
		assertRows(openList(), 5, 0);
	}

	@Test
	public void openListFollowsUnlockedCount() {
		prefs.edit().putInt("Brojac", 2).commit();
		assertRows(openList(), 2, 0);
	}

	@Test
	public void choosingUnlockedBackgroundSavesItClosesListAndTellsListener() {
		Object[] told = new Object[1];
		activity.findPreference("optionBackground").setOnPreferenceChangeListener((preference, value) -> {
			told[0] = value;
			return true;
		});
		// Row 2 is unlocked under the default count of five.
		openList().getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("bg3", prefs.getString("optionBackground", null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("bg3", told[0]);
		// Reopening proves the saved choice now checks row 2.
		assertRows(openList(), 5, 2);
	}

	@Test
	public void choosingLockedBackgroundShowsAlertAndSavesNothing() {
		LinearLayout rows = openList();
		Dialog list = ShadowDialog.getLatestDialog();
		// Row 5 is the first locked row when the count is unset.
		rows.getChildAt(5).performClick();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.alert_background_locked_title), alert.getTitle().toString());
		assertEquals(activity.getString(R.string.alert_background_locked_message), alert.getMessage().toString());
		assertFalse(prefs.contains("optionBackground"));
		assertTrue(list.isShowing());
	}
}
