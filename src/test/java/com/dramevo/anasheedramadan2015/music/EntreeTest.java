/*
 * Checks Entree, the screen that GridActivity starts on top of itself at launch. Each test builds
 * Entree from the very intent the grid started. It then clicks its buttons and reads the store or
 * web address they open, or the toast shown when nothing can open one.
 */
package com.dramevo.anasheedramadan2015.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntreeTest {

	private Entree entree;

	@Before
	public void start() {
		// This reads and consumes the Entree start that the grid made at launch.
		Intent shown = shadowOf(Start.launch()).getNextStartedActivity();
		entree = Robolectric.buildActivity(Entree.class, shown).setup().get();
	}

	private String opened() {
		// Each call consumes one started activity, so every click is followed by exactly one read.
		return shadowOf(entree).getNextStartedActivity().getDataString();
	}

	@Test
	public void backIsIgnoredAndEnterRevealsTheGrid() {
		entree.onBackPressed();
		assertFalse(entree.isFinishing());
		entree.findViewById(R.id.enterbutton).performClick();
		// Enter finishes Entree, which leaves the grid below it on screen.
		assertTrue(entree.isFinishing());
	}

	@Test
	public void rateAndMoreAppsOpenTheStoreThenTheWebThenToast() {
		entree.findViewById(R.id.rateappbutton).performClick();
		assertEquals("market://details?id=com.dramevo.anasheedramadan2015.music", opened());
		entree.findViewById(R.id.moreappbutton).performClick();
		assertEquals("market://developer?id=Fajr+INC", opened());

		// With only a browser, the web page opens; with nothing at all, a toast says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Only this exact view intent is made resolvable. Rate therefore falls back from the
		// unresolvable market address to this page, while more-apps finds nothing that resolves
		// and ends at the toast.
		String web = "https://play.google.com/store/apps/details?id=com.dramevo.anasheedramadan2015.music";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		entree.findViewById(R.id.rateappbutton).performClick();
		assertEquals(web, opened());
		entree.findViewById(R.id.moreappbutton).performClick();
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
	}
}
