/*
 * Lets the user pick or capture an image for the race held in RaceHolder, preview it and upload it
 * with an optional description. onCreate fills a race header from that held ParseObject. The
 * shared click listener opens an image chooser. onActivityResult decodes and crops the result into
 * bitmapFoto and sets selected. Send then saves the bytes as a ParseFile on a background thread,
 * and only after that succeeds creates a "Foto" object linking the file, the race id and the
 * current user. The progress bar is shown for the upload and hidden on every outcome.
 */
package com.jaltaren.moveo.calendar.controller.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.jaltaren.moveo.calendar.utils.maps.ParseFileUtils;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakeAPhotoActivity extends MoveoActivity {

	/**
	 * Holds the cropped bitmap from the latest pick, which is what Send uploads. A replaced bitmap
	 * is recycled before the new one is stored.
	 */
	private Bitmap bitmapFoto;
	private EditText description;
	private TextView tvCarrera;
	private TextView dia;
	private TextView mes;
	private TextView circuito;
	private TextView tvDisciplina;
	private TextView pais;
	private ImageView foto;
	private ImageView imagen;
	private ParseObject carrera;
	/**
	 * Gates the Send button. It starts false, and onActivityResult sets it after each picked
	 * image.
	 */
	private boolean selected = false;
	/**
	 * Static, so every instance shares the same formatters. "dd" gives a two-digit day and "MMM"
	 * an English month abbreviation, e.g. "05" and "Mar".
	 */
	private static final SimpleDateFormat sdfdia = new SimpleDateFormat("dd", Locale.ENGLISH);
	private static final SimpleDateFormat sdfmes = new SimpleDateFormat("MMM", Locale.ENGLISH);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_upoad_photo);
		setActivityTitle();
		// With no race held, for example after the process was restored, the screen closes.
		carrera = RaceHolder.getCurrentRace();
		if(carrera == null) {
			finish();
			return;
		}
		
		description = (EditText) findViewById(R.id.editTextDescription);
		tvCarrera = (TextView) findViewById(R.id.textViewCarrera);
		dia = (TextView) findViewById(R.id.textViewDia);
		mes = (TextView) findViewById(R.id.textViewMes);
		circuito = (TextView) findViewById(R.id.textViewCircuito);
		tvDisciplina = (TextView) findViewById(R.id.textViewDisciplina);
		imagen = (ImageView) findViewById(R.id.imageViewCarrera);
		foto = (ImageView) findViewById(R.id.imageViewPhoto);
		pais = (TextView) findViewById(R.id.textViewPais);
		
		tvCarrera.setText(carrera.getString("nombre"));
		Date fecha = carrera.getDate("fechaInicio");
		// A race without a start date leaves the day and month views with their layout text.
		if(fecha != null) {
			dia.setText(sdfdia.format(fecha));
			mes.setText(sdfmes.format(fecha));
		}
		
		// No icon is set when the discipline list is not loaded or no discipline's object id
		// equals the race's disciplinaId. The first match wins.
		if(SplashScreenActivity.getAllDisciplines() != null) {
			String disciplinaId = carrera.getString("disciplinaId");
			for (ParseObject disciplina : SplashScreenActivity.getAllDisciplines()) {
				if(disciplina.getObjectId().equals(disciplinaId)) {
					tvDisciplina.setCompoundDrawablesWithIntrinsicBounds(IconHandler.getDisciplineTag(this, disciplina.getString("nombre")), null, null, null);
					break;
				}
			}
		}
		
		Drawable d = IconHandler.getBanderita(this, carrera.getString("pais"));
		// The country name gets a trailing separator before the circuit text, with its flag drawn
		// at the left.
		pais.setText(carrera.getString("pais") + " | ");
		pais.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		String place = carrera.getString("circuito");
		if(place != null) {
			// Names over 35 characters keep their first 32 and gain "...", so the result is
			// exactly 35. For example, a 40-character name becomes 32 + 3 = 35 characters, while a
			// 35-character name is kept whole. A null circuit clears the view.
			if(place.length() > 35) {
				place = place.substring(0, 32) + "...";
			}
			circuito.setText(place);
		} else {
			circuito.setText("");
		}
		imagen.setImageDrawable(IconHandler.getRaceIcon(this, carrera));
		
		this.findViewById(R.id.buttonTakePhoto).setOnClickListener(onClickListener);
		this.findViewById(R.id.buttonCancel).setOnClickListener(onClickListener);
		this.findViewById(R.id.buttonSend).setOnClickListener(onClickListener);
	}
	
    @Override
    public String returnActivityTitle() {
    	return "Share photos";
    }
    
    private final OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonTakePhoto:
				// Wraps an image ACTION_GET_CONTENT in a chooser and adds camera capture as an
				// extra initial choice. Request code 1 is not checked when the result arrives.
				Intent in = new Intent();
				in.setType("image/*");
				in.setAction(Intent.ACTION_GET_CONTENT);
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				Intent chooser = Intent.createChooser(in, "Select or take a new photo");
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
				startActivityForResult(chooser, 1);  
				break;
			case R.id.buttonCancel:
				finish();
				break;
			case R.id.buttonSend:
				// Until an image has been picked, Send does nothing.
				if(selected) {
					showProgressBar(true);
					// The bitmap is turned into bytes on the UI thread. Only the file save runs in
					// the background.
					final byte[] byteArrayGrande = ParseFileUtils.bitmapToByteArray(bitmapFoto);
					final ParseFile file = new ParseFile("foto.jpg", byteArrayGrande);
					new AsyncTask<Void, Void, Void>() {
						Exception ex;

						@Override
						protected Void doInBackground(Void... params) {
							try {
								file.save();// await
							} catch (Exception e) {
								ex = e;
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// The Foto object is built only after the file upload succeeded, so it
							// always points at a saved file. The description is put only when
							// non-empty, and the code expects a logged-in ParseUser.
							if (ex == null) {
								String id = carrera.getObjectId();
								final ParseObject foto = new ParseObject("Foto");
								foto.put("CarreraId", id);
								if(description.getText().toString().length() > 0) {
									foto.put("description", description.getText().toString());
								}
								foto.put("username", ParseUser.getCurrentUser().getUsername());
								foto.put("userId", ParseUser.getCurrentUser().getObjectId());
								foto.put("foto", file);
								foto.saveInBackground(new SaveCallback() {
									@Override
									public void done(ParseException e) {
										// Both outcomes hide the progress bar. After success the
										// screen stays open, so the same image can be sent again.
										if(e != null) {
											handleException(e);
											showProgressBar(false);
										} else {
											inform("Photo sent!");
											showProgressBar(false);
										}
									}
								});
							} else {
								Toast.makeText(TakeAPhotoActivity.this, "Error",
										Toast.LENGTH_SHORT).show();
								showProgressBar(false);
								ex.printStackTrace();
							}
						}
					}.execute();
				}
				break;
			}
		}
    };
    
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled or failed pick only hides the progress bar and keeps any earlier image and
		// selected state.
		if (resultCode == RESULT_OK) {
			Uri targetUri = data.getData();
			try {
				Bitmap peqTemp = null;
				Bitmap grande = null;
				// First reads the full image from the returned Uri. If opening or decoding throws,
				// it falls back to the "data" bitmap in the extras, the small image a camera
				// capture returns.
				try {

					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inTempStorage = new byte[32 * 1024];
					InputStream stream = getContentResolver().openInputStream(targetUri);
					peqTemp = BitmapFactory.decodeStream(stream);
					stream.close();
				} catch (Exception e) {
					peqTemp = (Bitmap) data.getExtras().get("data");
				}
				// The cropped result, not the decoded original, is both shown and uploaded.
				grande = ParseFileUtils.getCroppedImage(peqTemp);
				if (bitmapFoto != null) {
					bitmapFoto.recycle();
				}
				bitmapFoto = grande;
				selected = true;
				foto.setImageBitmap(grande);
				// 8dp of padding, converted to pixels for this screen's density.
				int padding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
								.getDisplayMetrics());
				foto.setPadding(padding, padding, padding, padding);
				// Get the dimensions of the screen
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
		        float margins = TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
									.getDisplayMetrics());
				// Scales the preview height so the image fills the screen width minus 16dp while
				// keeping its aspect ratio. For example, on a 1080px-wide screen at density 3 the
				// margin is 48px, so an 800x600 image gives 600*(1080-48)/800 = 774. The float
				// margin keeps the division from truncating before the cast.
				int height = (int) 	(grande.getHeight()*(width-margins)/grande.getWidth());
				
				foto.getLayoutParams().height = height;
			} catch (Exception e) {
				// Any failure while decoding, cropping or sizing shows a generic error toast and
				// leaves selected unchanged.
				Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			showProgressBar(false);
		}
	}
}
