/*
 * Wraps one class_332 object and forwards fills and text drawing to it, adding horizontal and
 * vertical line helpers built on fill. The GUI size comes from the global class_310 instance
 * rather than the wrapped object, and the wrapper keeps no state besides that object.
 */
package dev.sellerel.skylance.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

public final class LegacyGuiGraphics {
	private final class_332 graphics;

	public LegacyGuiGraphics(class_332 graphics) {
		this.graphics = graphics;
	}

	public class_4587 pose() {
		return graphics.method_51448();
	}

	/**
	 * Queried on every call with no caching, so the width and height always follow the current
	 * window.
	 */
	public int guiWidth() {
		return class_310.method_1551().method_22683().method_4486();
	}

	public int guiHeight() {
		return class_310.method_1551().method_22683().method_4502();
	}

	public void fill(int left, int top, int right, int bottom, int color) {
		graphics.method_25294(left, top, right, bottom, color);
	}

	public void hLine(int left, int right, int y, int color) {
		int start = left;
		int end = right;
		// Reversed endpoints are swapped, so left=5, right=2 becomes fill(2, y, 6, y + 1),
		// covering both given ends.
		if (end < start) {
			int swap = start;
			start = end;
			end = swap;
		}
		fill(start, y, end + 1, y + 1, color);
	}

	public void vLine(int x, int top, int bottom, int color) {
		int start = top;
		int end = bottom;
		// The same swap as hLine, giving fill(x, start, x + 1, end + 1).
		if (end < start) {
			int swap = start;
			start = end;
			end = swap;
		}
		fill(x, start, x + 1, end + 1, color);
	}

	/**
	 * Each overload returns the wrapped call's int result unchanged.
	 */
	public int drawString(class_327 font, String text, int x, int y, int color, boolean shadow) {
		return graphics.method_51433(font, text, x, y, color, shadow);
	}

	public int drawString(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
		return graphics.method_51439(font, text, x, y, color, shadow);
	}

	public int drawString(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
		return graphics.method_51430(font, text, x, y, color, shadow);
	}
}
