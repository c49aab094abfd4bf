/*
 * Robolectric tests of the stone detail screen, the media viewer and the searchable demo list. The
 * detail helper reaches a stone's detail screen the way a user does: it lists just that stone,
 * taps its row and opens the started intent. Checks cover the shown fields, the discount badge,
 * basket and confirm buttons, media links, saving and sharing photos, and swipe or back closing.
 */
package pellavan.in.torvotia;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pellavan.in.torvotia.SearchTest.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import in.torvotia.common.SearchData;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

	/** The detail screen of pid, opened from its row in the given list screen. */
	static DaimondDetailActivity detail(String list, String pid) throws Exception {
		// Every public static field of SearchData is blanked so criteria left by earlier tests
		// cannot narrow the list. STONELIST then limits it to the one stone, which is why row 0 is
		// always that stone.
		signIn();
		for (java.lang.reflect.Field field : SearchData.class.getFields()) {
			field.set(null, "");
		}
		SearchData.STONELIST = pid;
		ResultActivity result = start(ResultActivity.class, "operationName", list);
		click(SearchTest.row(result, 0).findViewById(R.id.ll_list_item_result));
		// Robolectric does not launch started activities itself, so the detail screen is built
		// from the intent the list screen sent.
		return open(DaimondDetailActivity.class, next(result));
	}

	private static int badge(DaimondDetailActivity detail) {
		// Returns the drawable resource the badge background was created from, so the badge colour
		// can be compared by resource id.
		return shadowOf(detail.tv_detail_disc.getBackground()).getCreatedFromResId();
	}

	private static File[] saved(String folder) {
		// Lists the files the app saved into this folder under external storage; callers check how
		// many there are.
		return new File(Environment.getExternalStorageDirectory(), folder).listFiles();
	}

	/** The shared image stays while the share is handed on (focus back from the progress dialog), and goes once the user is back. */
	private static void sharedImageGoesOnReturn(Activity screen, File shared) {
		// A focus gain without a pause stands for the return from the progress dialog, so the file
		// must still exist; only after a pause does the next focus gain delete it.
		screen.onWindowFocusChanged(true);
		assertTrue(shared.exists());
		getInstrumentation().callActivityOnPause(screen);
		screen.onWindowFocusChanged(true);
		assertFalse(shared.exists());
	}

	@Test
	public void detailShowsTheStoneAndWorksItsBasketAndConfirm() throws Exception {
		DaimondDetailActivity detail = detail("Natural Search", "N1001");
		// All shown fields are joined with spaces so one assertion covers the whole stone.
		assertEquals("N1001 Round 0.32 VS1 E EX GIA-2211001 $2160 PC", text(detail.tv_stone_id) + " " + text(detail.tv_detail_shape) + " "
				+ text(detail.tv_detail_carat) + " " + text(detail.tv_detail_clarity) + " " + text(detail.tv_detail_color) + " "
				+ text(detail.tv_detail_cut) + " " + text(detail.tv_detail_cert_no) + " " + text(detail.tv_detail_totalamt));
		// A discount of -32.5 must show the red badge; N1006 in the next test shows the green one.
		assertEquals("-32.5", text(detail.tv_detail_disc));
		assertEquals(R.drawable.disc_red, badge(detail));
		// A stone with a photo loads it into the web view and hides the image view.
		assertEquals(service.url() + "/files/N1001.png", shadowOf(detail.detail_web).getLastLoadedUrl());
		assertEquals(View.GONE, detail.detail_iv.getVisibility());

		// The second footer button is an icon-font toggle. Its text switches between "w" and "v"
		// as the stone goes into and out of the basket, and the service's basket for the user
		// follows.
		assertEquals("w", text(detail.foot.tv_foot_btn2));
		click(detail.foot.tv_foot_btn2);
		assertEquals("1 stone(s) added to your basket.", alert());
		assertEquals("v", text(detail.foot.tv_foot_btn2));
		assertEquals(Collections.singleton("N1001"), service.baskets.get("demo"));
		click(detail.foot.tv_foot_btn2);
		assertEquals("1 stone(s) removed from your basket.", alert());
		assertEquals("w", text(detail.foot.tv_foot_btn2));

		// Confirming goes through a dialog. After it the confirm button is hidden and the service
		// records the stone as confirmed by the signed-in user.
		click(detail.foot.tv_foot_btn1);
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("1 of 1 stone(s) confirmed.", alert());
		assertEquals(View.GONE, detail.foot.tv_foot_btn1.getVisibility());
		assertEquals("demo", service.confirmed.get("N1001"));

		// icons and media are parallel. Each icon starts the media screen with TYPE and URL, and
		// the URL is compared with the server prefix removed. The certificate link uses the number
		// from the shown certificate field.
		int[] icons = { R.id.tv_detail_camera, R.id.tv_detail_movie, R.id.tv_detail_verify };
		String[] media = { "IMAGE /files/N1001.png", "MOVIE /files/N1001.mp4", "VERIFY /files/2211001.pdf" };
		for (int i = 0; i < icons.length; i++) {
			click(detail.findViewById(icons[i]));
			Intent intent = next(detail);
			assertEquals(media[i], intent.getStringExtra("TYPE") + " " + intent.getStringExtra("URL").replace(service.url(), ""));
		}
	}

	@Test
	public void badgeColourAndNoPhotoShape() throws Exception {
		DaimondDetailActivity premium = detail("Natural Search", "N1006");
		assertEquals(R.drawable.disc_green, badge(premium));
		// A stone without a photo hides the badge, the web view and the download or share control,
		// and shows the icon-font letter "b" instead.
		DaimondDetailActivity plain = detail("Natural Search", "N1003");
		assertEquals(View.INVISIBLE, plain.tv_detail_disc.getVisibility());
		assertEquals(View.GONE, plain.detail_web.getVisibility());
		assertEquals("b", text(plain.detail_iv));
		assertEquals(View.INVISIBLE, plain.tv_detail_dwnld_share.getVisibility());
	}

	@Test
	public void footerFollowsTheListTheStoneCameFrom() throws Exception {
		// The stone is put in the basket first so the basket list has a row to open. From the
		// basket the footer shows "p v"; from confirmations both footer buttons are hidden.
		service.baskets.put("demo", new LinkedHashSet<>(Arrays.asList("L2003")));
		DaimondDetailActivity fromBasket = detail("MyBasketFill", "L2003");
		assertEquals("p v", text(fromBasket.foot.tv_foot_btn1) + " " + text(fromBasket.foot.tv_foot_btn2));
		service.confirmed.put("L2004", "demo");
		DaimondDetailActivity fromConfirmations = detail("MyConfirmationFill", "L2004");
		assertEquals(View.GONE, fromConfirmations.foot.tv_foot_btn1.getVisibility());
		assertEquals(View.GONE, fromConfirmations.foot.tv_foot_btn2.getVisibility());
	}

	@Test
	public void detailPhotoDownloadsAndShares() throws Exception {
		DaimondDetailActivity detail = detail("Lab Grown Search", "L2001");
		click(detail.tv_detail_dwnld_share);
		// Downloading saves one file into the folder. Sharing wraps the send intent in a chooser,
		// so the real intent is read from EXTRA_INTENT.
		click(detail.btn_download);
		assertEquals("Image Saved Successfully..!!", alert());
		assertEquals(1, saved("Northgate Gems").length);
		click(detail.btn_share);
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Northgate Gems PID:L2001", share.getStringExtra(Intent.EXTRA_TEXT));
		sharedImageGoesOnReturn(detail, detail.file);
	}

	@Test
	public void mediaScreenLoadsSavesSharesAndCloses() {
		// When the image is missing, share reports the failure, saves nothing and starts no share
		// intent.
		MediaFilesActivity missing = start(MediaFilesActivity.class, "URL", service.url() + "/files/none.png", "TYPE", "IMAGE", "stoneId", "L2001");
		click(missing.media_dwn_share);
		click(missing.btn_share);
		assertEquals("Image could not be downloaded..!!", alert());
		assertEquals(0, saved("Stone Gallery").length);
		assertNull(next(missing));

		// Every media type loads the given URL into the same web view.
		for (String type : new String[] { "MOVIE", "VERIFY", "IMAGE" }) {
			MediaFilesActivity media = start(MediaFilesActivity.class, "URL", service.url() + "/files/L2001.png", "TYPE", type, "stoneId", "L2001");
			assertEquals(service.url() + "/files/L2001.png", shadowOf(media.wv_media_files).getLastLoadedUrl());
		}
		MediaFilesActivity media = start(MediaFilesActivity.class, "URL", service.url() + "/files/L2001.png", "TYPE", "IMAGE", "stoneId", "L2001");
		click(media.media_dwn_share);
		click(media.btn_download);
		assertEquals("Image Saved Successfully..!!", alert());
		assertEquals(1, saved("Stone Gallery").length);
		click(media.btn_share);
		Intent share = next(media).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Stone Gallery PID:L2001", share.getStringExtra(Intent.EXTRA_TEXT));
		sharedImageGoesOnReturn(media, media.file);

		// A fling from x 300 back to x 0 moves left and must not close the screen; one to x 600
		// moves right and must.
		fling(media::onTouchEvent, 400, 0);
		assertFalse(media.isFinishing());
		fling(media::onTouchEvent, 400, 600);
		assertTrue(media.isFinishing());
		// Even with an empty URL and no stone id, back still closes the screen.
		media = start(MediaFilesActivity.class, "URL", "", "TYPE", "IMAGE");
		media.onBackPressed();
		assertTrue(media.isFinishing());
	}

	@Test
	public void demoListFiltersAndToastsTheTappedCountry() throws InterruptedException {
		Demo demo = start(Demo.class);
		ListView list = demo.findViewById(R.id.listView1);
		// The demo list starts with 21 names; the filter "ba" leaves 3, polled because filtering
		// runs off the main thread.
		assertEquals(21, list.getAdapter().getCount());
		((EditText) demo.findViewById(R.id.myFilter)).setText("ba");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Clicking the list item at position 1 must toast that row's name.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("Bahamas", ShadowToast.getTextOfLatestToast());
	}
}
