/*
 * Robolectric tests of the photo screen for the race held in RaceHolder. An image is picked
 * through a chooser, shown resized, and uploaded with a description as a Foto object tied to that
 * race and to the user. open starts the app and creates a race before building the screen. photos
 * queries the Foto rows whose CarreraId is the held race's id. The other cases cover sending
 * before an image is chosen and opening with no race held.
 */
package com.jaltaren.moveo.calendar.controller.misc;

import static com.jaltaren.moveo.calendar.controller.event.EditEventActivityTest.race;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.texts;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakeAPhotoActivityTest {

	private static TakeAPhotoActivity open() throws Exception {
		TestUtil.startApp();
		// race must run before setup, because the screen reads the held race while it is built and
		// closes if none is held.
		race("Mugello");
		return Robolectric.buildActivity(TakeAPhotoActivity.class).setup().get();
	}

	private static List<ParseObject> photos() throws Exception {
		return new ParseQuery<>("Foto").whereEqualTo("CarreraId", RaceHolder.getCurrentRace().getObjectId()).find();
	}

	@Test
	public void theChosenImageIsShownSquareAndSendUploadsIt() throws Exception {
		TakeAPhotoActivity screen = open();
		String me = TestUtil.signUp("snapper").getObjectId();
		// texts joins the views' texts with a bar, so the expected string fixes the header as
		// name, day, month, circuit and country.
		assertEquals("Club race|05|May|Mugello|ITA | ", texts(screen, R.id.textViewCarrera, R.id.textViewDia, R.id.textViewMes, R.id.textViewCircuito, R.id.textViewPais));

		screen.findViewById(R.id.buttonTakePhoto).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The picked file's bytes come from a 300x200 bitmap encoded by the app's own helper. They
		// are registered under the content URI so the screen can open it.
		byte[] jpeg = ParseFileUtils.bitmapToByteArray(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg));
		// Delivering RESULT_OK for the chooser intent runs the screen's result handling with the
		// image URI as data.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
		// A 300x200 image shown at 400x400 shows that the screen resizes the picked image to a
		// 400-pixel square, whatever the image's own shape.
		assertEquals("400x400", shown.getWidth() + "x" + shown.getHeight());

		((EditText) screen.findViewById(R.id.editTextDescription)).setText("Podium");
		screen.findViewById(R.id.buttonSend).performClick();

		// waitFor takes the condition rather than a single check, because the toast appears only
		// once the send has finished.
		assertTrue(TestUtil.waitFor(() -> "Photo sent!".equals(ShadowToast.getTextOfLatestToast())));
		ParseObject photo = photos().get(0);
		assertEquals("Podium|snapper|" + me, values(photo, "description", "username", "userId"));
		// The stored file decodes to width 400, so the resized image is what gets uploaded, not
		// the 300-wide original.
		assertEquals(400, ParseFileUtils.byteArrayToBitmap(((ParseFile) photo.get("foto")).getData()).getWidth());
	}

	@Test
	public void sendBeforeAnImageIsChosenUploadsNothing() throws Exception {
		TakeAPhotoActivity screen = open();
		TestUtil.signUp("snapper");

		screen.findViewById(R.id.buttonSend).performClick();
		// settle lets pending work run before the query, so an empty result means nothing was
		// sent, not merely that the upload has not finished yet.
		TestUtil.settle();

		assertTrue(photos().isEmpty());
	}

	@Test
	public void withNoRaceHeldTheScreenCloses() {
		RaceHolder.setCurrentRace(null);
		// With the holder cleared, setup must leave the screen finishing rather than failing on
		// the missing race.
		assertTrue(Robolectric.buildActivity(TakeAPhotoActivity.class).setup().get().isFinishing());
	}
}
