/*
 * Shows one race's detail screen, built from the race that RaceHolder holds: date, name, circuit,
 * country flag, discipline tag, website and who added it, with buttons to map, share, report,
 * upload a photo, follow and edit. onCreate looks up the views and inflates the timetable,
 * results, photos and comments sections once. initLayout then fills those sections and adds them
 * back into the content group, and it runs again on every resume, so each pass first clears the
 * containers it fills. Results and photos appear only after the start date; the photos come from a
 * background Parse query and are decoded in an AsyncTask. Timetable, results and comments are
 * written to Parse in the background, and actions that change data send a user without an object
 * id to the login screen.
 */
package com.jaltaren.moveo.calendar.controller.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.adapter.CommentAdapter;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeTextBox;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeTextBox.OnTextInputFinishedListener;
import com.jaltaren.moveo.calendar.controller.misc.TakeAPhotoActivity;
import com.jaltaren.moveo.calendar.controller.user.LoginRegisterActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.jaltaren.moveo.calendar.utils.maps.MapLauncher;
import com.jaltaren.moveo.calendar.utils.maps.ParseFileUtils;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.jaltaren.moveo.calendar.utils.view.MyTagHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventDetailActivity extends MoveoActivity{

	/**
	 * Formatters for the date block: the day number, the month abbreviation with the year
	 * (uppercased in initLayout), and the weekday name, all in the device locale.
	 */
	final SimpleDateFormat sdfDia = new SimpleDateFormat("dd", Locale.getDefault());
	final SimpleDateFormat sdfMes = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
	final SimpleDateFormat sdfWeek = new SimpleDateFormat("E", Locale.getDefault());
	private ImageView ivRaceImage;
	private ImageView ivDisciplinaImage;
	private TextView tvWebsite;
	private TextView tvUsuario;
	private TextView tvDia;
	private TextView tvDayOfWeek;
	private TextView tvMes;
	private TextView tvCarrera;
	private TextView tvCircuito;
	private TextView tvPais;
	private ToggleButton buttonFollow;
	private View viewMap;
	private View viewReport;
	private View viewShare;
	private View viewUpload;

	private CommentAdapter adapter;
	private View timetable;
	private View addResults;
	private View addTimetable;
	private TextView tvTimetable;
	private TextView tvResults;
	private ViewGroup group; // Layout en el que se mete el contenido (timetable, resultados, etc)
	private ViewGroup results; // Layout de resultados
	private View photos; // Layout de fotos
	private ViewGroup commentGroup; // Layout de comentarios
	private View comments; // Layout de comentarios
	// Views de fotos
	private ImageView photos1;
	private ImageView photos2;
	/**
	 * The race being shown, taken from RaceHolder in onCreate; a null race makes onCreate and
	 * onResume finish the activity.
	 */
	private ParseObject carrera;
	private ListView lv; // Listview de comentarios
	private ViewGroup adLayout;
	String eventName;

	@Override
	protected void onResume() {
		super.onResume();
		// On first start initLayout has already run from onCreate, so the screen is filled twice;
		// each later resume rebuilds it again from carrera.
		if(carrera != null){
			initLayout();
		}else{
			finish();
		}
	}

	/**
	 * Saves a comment tied to the race and the current user, then refreshes the list once the save
	 * ends, whether or not it failed; a failure also shows its error. Callers check login first because getCurrentUser is
	 * dereferenced here.
	 */
	public void commentDialog(){
		OnTextInputFinishedListener listener = new OnTextInputFinishedListener() {
			@Override
			public void onTextInputFinished(String input) {
				// Null or empty input saves nothing and leaves the list as it is.
				if(input != null && input.length()>0){
					ParseObject comment = new ParseObject("Comentario");
					comment.put("carreraId", carrera.getObjectId());
					comment.put("userId", ParseUser.getCurrentUser().getObjectId());
					comment.put("username", ParseUser.getCurrentUser().getUsername());
					comment.put("contenido", input);
					comment.put("time", Calendar.getInstance().getTime());
					comment.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(ParseException e) {
							if(e != null)
								handleException(e);
							adapter.refresh(lv);
						}
					});
				}
			}
		};
		showAlert("Add comment", listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_event);


		
		carrera = RaceHolder.getCurrentRace();
		// Without a held race nothing below can be filled, so the activity finishes before any
		// view lookup.
		if(carrera == null){
			finish();
			return;
		}
		eventName = carrera.getString("nombre");
		setActivityTitle();
		addNewAction(android.R.drawable.ic_menu_edit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user counts as logged in only when the current user exists and has an object
				// id; otherwise the login screen opens instead of the editor.
				if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
					startActivity(new Intent(EventDetailActivity.this, EditEventActivity.class));
				}else{
					startActivity(new Intent(EventDetailActivity.this, LoginRegisterActivity.class));
				}
			}
		});
		
		// Inicializamos TextViews
		tvWebsite = (TextView)findViewById(R.id.textViewWebsite);
		tvUsuario = (TextView)findViewById(R.id.textViewUsuario);
		tvDia = (TextView)findViewById(R.id.textViewDia);
		tvDayOfWeek = (TextView)findViewById(R.id.textViewDayOfWeek);
		tvMes = (TextView)findViewById(R.id.textViewMes);
		tvCarrera = (TextView)findViewById(R.id.textViewCarrera);
		tvCircuito = (TextView)findViewById(R.id.textViewCircuito);
		tvPais = (TextView)findViewById(R.id.textViewPais);
		buttonFollow = (ToggleButton)findViewById(R.id.buttonFollow);
		viewMap = findViewById(R.id.buttonMap);
		viewShare = findViewById(R.id.buttonShare);
		viewReport = findViewById(R.id.buttonReport);
		viewUpload = findViewById(R.id.buttonUpload);
		group = (ViewGroup)findViewById(R.id.layoutEventDetails);
		ivRaceImage = (ImageView)findViewById(R.id.imageViewDisciplina);
		ivDisciplinaImage = (ImageView)findViewById(R.id.imageViewTag);
		adLayout = (ViewGroup)findViewById(R.id.adLayout);
		
		LayoutInflater inflater = LayoutInflater.from(this);

		// The four sections are inflated once with no parent, so initLayout can detach the same
		// views and add them back into group on every pass.
		timetable = inflater.inflate(R.layout.event_item_timetable, null);
		results = (ViewGroup) inflater.inflate(R.layout.event_item_results, null);
		photos = inflater.inflate(R.layout.event_item_photos, null);
		comments = inflater.inflate(R.layout.event_item_comments, null);
		addResults = results.findViewById(R.id.addResultsButton);
		addTimetable = timetable.findViewById(R.id.addTimetableButton);
		tvTimetable = (TextView)timetable.findViewById(R.id.textViewTimetable);
		tvResults = (TextView)results.findViewById(R.id.textViewResults);
		photos1 = (ImageView)photos.findViewById(R.id.imageView1);
		photos2 = (ImageView)photos.findViewById(R.id.imageView2);
		commentGroup = (ViewGroup)comments.findViewById(R.id.layoutComments);
		// The comment list is created in code and placed into commentGroup by initLayout.
		lv = new ListView(this);
		
		// A null read inside initLayout, such as a missing start date passed to
		// SimpleDateFormat.format, throws NullPointerException here and closes the screen instead
		// of crashing it.
		try {
			initLayout();
		} catch (NullPointerException e) {
			finish();
		}

	}

	private void initLayout() {

		final Date dia = carrera.getDate("fechaInicio");
		final String id = carrera.getObjectId();
		final String circuito = carrera.getString("circuito");
		final String pais = carrera.getString("pais");
		final String website = carrera.getString("website");
		final String nombre = carrera.getString("nombre");
		final String username = carrera.getString("username");
		final String timetableContent = carrera.getString("timetable");
		final ParseGeoPoint pgp = carrera.getParseGeoPoint("position");
		final String raceResults = carrera.getString("results");
		String disciplinaId = carrera.getString("disciplinaId");
		String disciplinaNombre = null;
		List<ParseObject> disciplinas = SplashScreenActivity.getAllDisciplines();
		// Linear search of all disciplines for the race's disciplinaId; a null or unknown id
		// leaves the name null, and the tag icon falls back to Other Event.
		for(ParseObject disc : disciplinas){
			if(disc.getObjectId().equals(disciplinaId)){
				// found discipline
				disciplinaNombre = disc.getString("nombre");
				break;
			}
		}
		if(disciplinaNombre == null){
			disciplinaNombre = "Other Event";
		}
		ivRaceImage.setImageDrawable(IconHandler.getRaceIcon(this, carrera)); 
		ivDisciplinaImage.setImageDrawable(IconHandler.getDisciplineTag(this, disciplinaNombre)); 
		if(website != null){
			tvWebsite.setText(website);
			tvWebsite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = website;
					if(!website.startsWith("http://") && !website.startsWith("https://")){
						url = "http://"+website;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			});
		}else{
			tvWebsite.setText("");
		}
		if(username != null){
			tvUsuario.setText("Added by "+username);
		}else{
			tvUsuario.setText("");
		}
		tvDia.setText(sdfDia.format(dia));
		tvMes.setText(sdfMes.format(dia).toUpperCase(Locale.getDefault()));
		String week = sdfWeek.format(dia);
		try {
			// Capitalises the first letter and keeps the next two, so a name like mon becomes Mon;
			// a name shorter than three characters throws, and the empty catch keeps the
			// formatter's text as it is.
			week = week.substring(0, 1).toUpperCase(Locale.getDefault()) + week.substring(1,3);
		} catch (Exception e) {
		}
		tvDayOfWeek.setText(week);
		tvCarrera.setText(nombre);
		tvCircuito.setText(circuito);
		// The country is followed by a separator, and its flag is drawn to the left of the text
		// with 4 pixels of padding.
		tvPais.setText(pais+" | ");
		tvPais.setCompoundDrawablesWithIntrinsicBounds(IconHandler.getBanderita(this, pais), null, null, null);
		tvPais.setCompoundDrawablePadding(4);
		// The toggle starts from the stored subscription state; the listener set below applies
		// later changes.
		buttonFollow.setChecked(SubscriptionHandler.isSubscribed(carrera));
		viewMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lookup order: a non-empty circuit name, then the stored geo point, then an empty
				// circuit string; only when both the circuit and the point are null does the
				// in-app message show.
				if(circuito != null && circuito.length()>0){
					MapLauncher.showMap(EventDetailActivity.this, circuito);
				}else if(pgp != null){
					double lat = pgp.getLatitude();
					double lon = pgp.getLongitude();
					MapLauncher.showMap(EventDetailActivity.this, lat, lon, nombre);
				}else if(circuito != null){
					MapLauncher.showMap(EventDetailActivity.this, circuito);
				}else{
					inform("We couldn't locate this event.");
				}
			}
		});
		viewReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_TEXT, "Dear developer...");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@events.example"});
				// The subject carries the race name and its object id, so a report identifies the
				// exact event.
				intent.putExtra(Intent.EXTRA_SUBJECT, "Report an error in event \"" + nombre + "\" (id: " + id + ")");
				EventDetailActivity.this.startActivity(Intent.createChooser(intent, "Send mail with..."));
			}
		});
		viewShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "See \"" + nombre + "\" and another" +
						" awesome events in the Moveo Calendar app!");
				EventDetailActivity.this.startActivity(Intent.createChooser(intent, "Share with..."));
			}
		});
		viewUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
				Intent intent = new Intent(EventDetailActivity.this, TakeAPhotoActivity.class);
				startActivity(intent);
				}else{
					Intent intent = new Intent(EventDetailActivity.this, LoginRegisterActivity.class);
					startActivity(intent);
				}
			}
		});
		buttonFollow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking removes this race from the subscriptions and checking adds it;
				// saveChanges with a null callback then stores either change.
				if(!isChecked){
					// Unfollow race
					SubscriptionHandler.removeIfExisting(carrera);
				}
				else{
					// Follow race
					SubscriptionHandler.addIfNotAlreadyAdded(carrera);
				}
				SubscriptionHandler.saveChanges(null);
			}

		});
		
		// Timetable
		group.removeAllViews();
		// group was cleared just above because these section views keep their parent across
		// passes, and adding a view that already has a parent throws IllegalStateException.
		group.addView(timetable);
		// Stored timetable HTML is rendered through MyTagHandler and the add button is hidden;
		// otherwise the button lets a logged-in user enter a timetable.
		if(timetableContent != null && timetableContent.length()>0){
			// If timetable already exists
			tvTimetable.setVisibility(View.VISIBLE);
			addTimetable.setVisibility(View.GONE);
			tvTimetable.setText(Html.fromHtml(timetableContent, null, new MyTagHandler()));
		}else{
			// If timetable doesnt exist
			tvTimetable.setVisibility(View.GONE);
			addTimetable.setVisibility(View.VISIBLE);
			addTimetable.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
					OnTextInputFinishedListener l = new OnTextInputFinishedListener() {
						@Override
						public void onTextInputFinished(String input) {
							// Line breaks become <br> because Html.fromHtml treats raw newlines as
							// whitespace, so "a\nb" is stored as "a<br>b". It is saved with
							// updateCode 4 and shown at once, without waiting for the background
							// save.
							input = input.replace("\n", "<br>");
							carrera.put("timetable", input);
							carrera.put("updateCode", 4);
							carrera.saveInBackground();
							tvTimetable.setText(Html.fromHtml(input, null, new MyTagHandler()));
							addTimetable.setVisibility(View.GONE);
							tvTimetable.setVisibility(View.VISIBLE);
						}
					};
					showAlert("Set timetable", l);
					}else{
						Intent intent = new Intent(EventDetailActivity.this, LoginRegisterActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		// Resultados & fotos (solo se muestran si la fecha de hoy esta despues de la fecha de la carrera)
		if(Calendar.getInstance().getTime().after(dia)){
			// results goes after timetable, then photos, and comments last, which fixes the order
			// of the sections on screen.
			group.addView(results);
			tvResults.setPadding(0, 0, 0, 8);
			addResults.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
						// Results are entered through AddResultsInvokableActivity and stored the
						// same way as the timetable: newlines become <br>, updateCode is set to 4,
						// and the view switches to the text before the save ends.
						AddResultsInvokableActivity.invokeAddResults(EventDetailActivity.this, carrera, new AddResultsInvokableActivity.OnResultsSetListener() {
							
							@Override
							public void onResultsSet(String input) {
								input = input.replace("\n", "<br>");
								carrera.put("results", input);
								carrera.put("updateCode", 4);
								carrera.saveInBackground();
								addResults.setVisibility(View.GONE);
								tvResults.setVisibility(View.VISIBLE);
								tvResults.setText(Html.fromHtml(input, null, new MyTagHandler()));
							}
						});
					}else{
						Intent intent = new Intent(EventDetailActivity.this, LoginRegisterActivity.class);
						startActivity(intent);
					}
				}
			});
			if(raceResults != null && raceResults.length()>0){
				// If results already exist
				tvResults.setText(Html.fromHtml(raceResults, null, new MyTagHandler()));
				tvResults.setVisibility(View.VISIBLE);
				addResults.setVisibility(View.GONE);
			}else{
				// If results don't exist
				addResults.setVisibility(View.VISIBLE);
				tvResults.setVisibility(View.GONE);
			}
			group.addView(photos);
			// updatePhotos fills these two image views asynchronously; the photos section is
			// already added before the query returns.
			updatePhotos(photos1, photos2);
		}else{
			viewUpload.setVisibility(View.GONE);
		}
		group.addView(comments);

		// Comments//

		commentGroup.removeAllViews();
		// Cleared for the same reason as group, since lv is reused across passes; a new
		// CommentAdapter is built on every pass.
		commentGroup.addView(lv);
		// commentDialog and the delete handler below call refresh and remove on whichever adapter
		// this field holds at that moment.
		adapter = new CommentAdapter(this, carrera, lv);
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ParseObject comment = adapter.getItem(position);
				// Only the comment's author, matched by object id against the comment's userId,
				// gets the delete dialog; other long presses do nothing.
				if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null && ParseUser.getCurrentUser().getObjectId()
						.equals(comment.getString("userId"))){
					AlertDialog.Builder builder = new AlertDialog.Builder(EventDetailActivity.this);
					builder.setTitle("Delete photo");
					builder.setMessage("Are you sure you want to delete this comment? This cannot be cancelled later");
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing, just cancel
						}
					});
					builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							comment.deleteInBackground(new DeleteCallback() {

								@Override
								public void done(ParseException e) {
									// A failed delete shows its error and keeps the comment listed.
									if(e != null){
										handleException(e);
										return;
									}
									adapter.remove(comment);
									adapter.notifyDataSetChanged();
								}
							});
						}
					});
					builder.show();
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		Button b = new Button(this);
		b.setBackgroundDrawable(getResources().getDrawable(R.drawable.event_button_drawable));
		b.setTextColor(Color.WHITE);
		b.setText("New comment");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
					commentDialog();
				}else{
					startActivity(new Intent(EventDetailActivity.this, LoginRegisterActivity.class));
				}
			}
		});
		// Index 0 puts the button above the list. addView gives it commentGroup's default layout
		// params, and the cast below assumes those are LinearLayout.LayoutParams.
		commentGroup.addView(b, 0);
		LayoutParams lp = (LayoutParams) b.getLayoutParams();
		// Margins are set in pixels, not density-independent units.
		lp.setMargins(30, 10, 30, 10);
		
	////// Ads/////
		AdView av = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest ar = new AdRequest();
		// The keywords and gender go into the request to target the banner.
		ar.addKeyword("Motorbike");
		ar.addKeyword("Bike");
		ar.addKeyword("Quad");
		ar.addKeyword("Moto GP");
		ar.addKeyword("Moto");
		ar.setGender(Gender.MALE);
		// Cleared so that each pass leaves a single banner.
		adLayout.removeAllViews();
		adLayout.addView(av);
		av.setVisibility(View.VISIBLE);
		av.loadAd(ar);
		System.out.println(av.isShown());

	}

	@Override
	public String returnActivityTitle() {
		return eventName;
	}

	/**
	 * Both the comment entry and the timetable entry go through this method, which opens
	 * InvokeTextBox with this activity and hands the entered text to the listener.
	 */
	public void showAlert(String title, OnTextInputFinishedListener l){
		InvokeTextBox.invokeTextBox(this, title, l);
	}

	/**
	 * Nos baja 2 fotos de internet y las setea como imageViews.
	 * Si una de las dos no esta subida, seteara solo la que exista y
	 * esconderá la otra.
	 */
	private void updatePhotos(final ImageView photos1, final ImageView photos2) {
		final String id = carrera.getObjectId();
		// Fetches at most the two oldest Foto rows for this race, ordered by creation time.
		ParseQuery query = new ParseQuery("Foto")
		.whereEqualTo("CarreraId", id)
		.addAscendingOrder("createdAt");
		query.setLimit(2);
		query.findInBackground(new FindCallback() {

			@Override
			public void done(final List<ParseObject> objects, ParseException e) {
				if(e == null){
					int size = objects.size();
					// No photos hides the whole section; one photo shows the first view and makes
					// the second INVISIBLE, so it keeps its space; two or more photos show both
					// views.
					if( size == 0){
						photos.setVisibility(View.GONE);
					}
					else if(size == 1){
						photos1.setVisibility(View.VISIBLE);
						photos2.setVisibility(View.INVISIBLE);
						new AsyncTask<Void, Void, Void>(){
							
							Bitmap bmp;
							@Override
							protected Void doInBackground(Void... params) {
								try{
									// getData fetches the file bytes and blocks, so it runs in
									// doInBackground; a failure leaves bmp null, and the image is
									// left unchanged.
									ParseFile file = (ParseFile) objects.get(0).get("foto");
									bmp = ParseFileUtils.byteArrayToBitmap(file.getData());
								}catch(Exception e){
									e.printStackTrace();
								}
								return null;
							}
							
							protected void onPostExecute(final Void result) {
								if(bmp != null){
									photos1.setImageBitmap(bmp);
									// A tap opens the gallery only once the single photo has
									// decoded.
									photos.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(EventDetailActivity.this, GalleryActivity.class);
											startActivity(intent);
										}
									});
								}
							};
						}.execute();
					}
					else{
						photos1.setVisibility(View.VISIBLE);
						photos2.setVisibility(View.VISIBLE);
						new AsyncTask<Void, Void, Void>(){
							
							Bitmap bmp1;
							Bitmap bmp2;
							@Override
							protected Void doInBackground(Void... params) {
								try{
									// Both files load inside one try, so a failure on the first
									// also skips the second and leaves both bitmaps unset.
									ParseFile file = (ParseFile) objects.get(0).get("foto");
									bmp1 = ParseFileUtils.byteArrayToBitmap(file.getData());
									file = (ParseFile) objects.get(1).get("foto");
									bmp2 = ParseFileUtils.byteArrayToBitmap(file.getData());
								}catch(Exception e){
									e.printStackTrace();
								}
								return null;
							}
							
							protected void onPostExecute(final Void result) {
								if(bmp1 != null){
									photos1.setImageBitmap(bmp1);
								}
								if(bmp2 != null){
									photos2.setImageBitmap(bmp2);
								}
								// The gallery link is set even when neither bitmap decoded, unlike
								// in the single-photo case.
								photos.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EventDetailActivity.this, GalleryActivity.class);
										startActivity(intent);
									}
								});
							};
						}.execute();
					}
				}
			}
		});
	}
}
