/*
 * Checks that the gallery lists only the current race's photos, newest first, with the uploader's
 * name and an optional description. The signed-in user can delete only their own photo, through a
 * confirm dialog. Photos are saved with the photo helper before the gallery opens, one for another
 * race among them.
 */
package com.jaltaren.moveo.calendar.controller.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.utils.maps.ParseFileUtils;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private static void photo(String raceId, String userId, String username, String description) throws Exception {
		ParseObject photo = new ParseObject("Foto");
		photo.put("CarreraId", raceId);
		photo.put("userId", userId);
		photo.put("username", username);
		if (description != null)
			photo.put("description", description);
		// Each photo is a blank 40 by 30 bitmap turned into bytes.
		photo.put("foto", new ParseFile("foto.jpg", ParseFileUtils.bitmapToByteArray(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))));
		photo.save();
		// Photos saved in the same millisecond would have no order.
		Thread.sleep(5);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheRacesPhotosNewestFirstAndDeletesOnlyOnesOwn() throws Exception {
		// Uses the race already in the backend under objectId race-gp-esp and holds it as current.
		ParseObject race = new ParseQuery<>("Carrera").whereEqualTo("objectId", "race-gp-esp").find().get(0);
		RaceHolder.setCurrentRace(race);
		String me = TestUtil.signUp("snapper").getObjectId();
		photo("race-gp-esp", "someoneElse", "fan_one", "Start line");
		// This photo belongs to race-gp-ita and must not be listed, which is why two rows are
		// expected.
		photo("race-gp-ita", me, "snapper", "Another race");
		photo("race-gp-esp", me, "snapper", null);

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		ListView list = (ListView) gallery.findViewById(R.id.listView1);
		// Rows arrive after loading, so the child count is polled.
		assertTrue(TestUtil.waitFor(() -> list.getChildCount() == 2));
		View mine = list.getChildAt(0), theirs = list.getChildAt(1);
		assertEquals("Uploaded by: snapper", text(mine, R.id.textView1));
		// A photo saved without a description has its description view GONE.
		assertEquals(View.GONE, mine.findViewById(R.id.textView2).getVisibility());
		assertEquals("Uploaded by: fan_one", text(theirs, R.id.textView1));
		assertEquals("Start line", text(theirs, R.id.textView2));

		// A long press on another user's photo opens no dialog; the user's own opens one, and its
		// positive button deletes.
		theirs.performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		mine.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(TestUtil.waitFor(() -> list.getCount() == 1));
		assertEquals("fan_one", ((ParseObject) list.getItemAtPosition(0)).getString("username"));
		// Only the other user's photo for race-gp-esp is left in the backend.
		assertEquals(1, new ParseQuery<>("Foto").whereEqualTo("CarreraId", "race-gp-esp").find().size());
	}
}
