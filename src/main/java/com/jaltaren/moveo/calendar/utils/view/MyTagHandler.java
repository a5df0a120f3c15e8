package com.jaltaren.moveo.calendar.utils.view;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists for Html.fromHtml. fromHtml itself puts each li on a line of its own and gives it a
 * bullet, which is right for ul; it passes ol here, and this handler turns the bullets of an ol's
 * items into numbers: 1. 2. 3.
 */
public class MyTagHandler implements Html.TagHandler {

	/**
	 * Where each open ol starts in the output, the innermost last.
	 */
	private final ArrayList<Integer> orderedLists = new ArrayList<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("ol"))
			return;
		if (opening) {
			orderedLists.add(output.length());
		} else {
			number(output, orderedLists.remove(orderedLists.size() - 1));
		}
	}

	/**
	 * Replaces each bullet from start to the end of the output by the item's number. An inner ol
	 * closes first and has already lost its bullets, so it is not counted again.
	 */
	private void number(final Editable output, int start) {
		BulletSpan[] bullets = output.getSpans(start, output.length(), BulletSpan.class);
		Arrays.sort(bullets, new Comparator<BulletSpan>() {
			@Override
			public int compare(BulletSpan lhs, BulletSpan rhs) {
				return output.getSpanStart(lhs) - output.getSpanStart(rhs);
			}
		});
		int n = 0;
		for (BulletSpan bullet : bullets) {
			// Read after the earlier insertions, which moved the spans that follow them.
			int itemStart = output.getSpanStart(bullet);
			// An item that ends where the ol starts is not one of its items.
			if (itemStart < start)
				continue;
			output.removeSpan(bullet);
			output.insert(itemStart, ++n + ". ");
		}
	}
}
