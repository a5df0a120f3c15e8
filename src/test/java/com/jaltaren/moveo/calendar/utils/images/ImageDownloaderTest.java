/*
 * Runs a local HTTP server that answers each path with a PNG of the size the path names, and
 * counts every request it serves. The tests then use ImageDownloader in four ways: filling an
 * ImageView in the background while a progress bar shows, reusing the cached bitmap for a second
 * view, letting a later URL win over a slower earlier one, and fetching a raw bitmap that comes
 * back null once the server is gone. A last test checks that a result whose view was collected is
 * still cached.
 */
package com.jaltaren.moveo.calendar.utils.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltaren.moveo.calendar.TestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

	private HttpServer server;
	private final AtomicInteger served = new AtomicInteger();
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Serves /W/H as a W x H PNG, and /slow/W/H the same after half a second. */
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; url() reads the chosen port back from the
		// server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The count lets tests prove that a repeated download was served from the cache
				// rather than fetched again.
				served.incrementAndGet();
				// "/slow/9/9" splits into "", "slow", "9", "9": the leading empty element makes
				// parts[1] the first segment, and the size is always read from the last two parts.
				String[] parts = exchange.getRequestURI().getPath().split("/");
				if (parts[1].equals("slow"))
					sleep(500);
				int n = parts.length;
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				Bitmap.createBitmap(Integer.parseInt(parts[n - 2]), Integer.parseInt(parts[n - 1]), Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, png);
				exchange.sendResponseHeaders(200, png.size());
				OutputStream out = exchange.getResponseBody();
				out.write(png.toByteArray());
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private ImageView imageView() {
		ImageView view = new ImageView(ctx);
		// The downloader changes the layout height once the image arrives, so the view needs
		// layout params to hold that height.
		view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		return view;
	}

	private static Bitmap shown(ImageView view) {
		// Gives null both while nothing is shown and when the drawable is not a bitmap.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void downloadFillsTheViewInTheBackgroundThenShowsTheCachedImageAtOnce() {
		ImageDownloader downloader = new ImageDownloader();
		final ImageView view = imageView();
		ProgressBar pb = new ProgressBar(ctx);

		downloader.download(ctx, url("/7/5"), view, pb);
		// Right after the call the bitmap has not arrived yet, so the view is still empty and the
		// progress bar shows.
		assertNull(shown(view));
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertTrue(TestUtil.waitFor(() -> shown(view) != null));
		assertEquals(7, shown(view).getWidth());
		assertEquals(5, shown(view).getHeight());
		assertEquals(144, view.getLayoutParams().height);
		assertEquals(View.GONE, pb.getVisibility());

		ImageView again = imageView();
		ProgressBar pb2 = new ProgressBar(ctx);
		downloader.download(ctx, url("/7/5"), again, pb2);
		// The second view gets the same bitmap instance at once, with no waiting, and the server
		// count stays at one.
		assertSame(shown(view), shown(again));
		assertEquals(View.GONE, pb2.getVisibility());
		assertEquals(1, served.get());
	}

	@Test
	public void aViewGivenAnotherUrlMeanwhileShowsOnlyTheLatestImage() {
		final List<Integer> widths = new ArrayList<Integer>();
		// Records every bitmap set on the view, so a stale image applied late would show up in the
		// list.
		ImageView view = new ImageView(ctx) {
			@Override
			public void setImageBitmap(Bitmap bm) {
				widths.add(bm.getWidth());
				super.setImageBitmap(bm);
			}
		};
		view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		ImageDownloader downloader = new ImageDownloader();
		// The slow 9 x 9 request starts first, but its response arrives half a second after the 3
		// x 3 one.
		downloader.download(ctx, url("/slow/9/9"), view, null);
		downloader.download(ctx, url("/3/3"), view, null);

		assertTrue(TestUtil.waitFor(() -> widths.contains(3)));
		// Lets the slow download finish as well, so a 9 applied after the 3 would appear in the
		// list.
		TestUtil.settle();
		assertEquals("[3]", widths.toString());
	}

	@Test
	public void downloadBitmapGivesTheDecodedImageOrNull() {
		Bitmap bitmap = new ImageDownloader().downloadBitmap(url("/4/2"));
		assertEquals(4, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());

		String gone = url("/4/2");
		// Once the server is stopped the same URL fails, and downloadBitmap answers null instead
		// of throwing.
		server.stop(0);
		assertNull(new ImageDownloader().downloadBitmap(gone));
	}

	@Test
	public void aViewCollectedBeforeItsDownloadEndsIsSkippedAndTheImageCached() {
		// Background tasks wait in this executor until runAll, so the view can be collected before
		// its download runs.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ImageDownloader downloader = new ImageDownloader();
		downloader.setMode(ImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE);
		ImageView view = imageView();
		WeakReference<ImageView> collected = new WeakReference<ImageView>(view);
		downloader.download(ctx, url("/6/4"), view, null);
		// Drops the only strong reference; the loop below keeps requesting collection until the
		// weak reference is cleared.
		view = null;
		while (collected.get() != null)
			System.gc();
		background.runAll();
		// Delivers the finished task's result on the main looper while no view is left to receive
		// it.
		shadowOf(Looper.getMainLooper()).idle();

		ImageView again = imageView();
		downloader.download(ctx, url("/6/4"), again, null);
		// The new view is filled at once from the cache, and the server still counts a single
		// request.
		assertEquals(6, shown(again).getWidth());
		assertEquals(1, served.get());
	}
}
