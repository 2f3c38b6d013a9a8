/*
 * Draws the images for the minimize, maximize, restore and close caption buttons into static
 * arrays, three per kind: index 0 for normal, 1 for hover and 2 for pressed. createImage chooses
 * the state colours from the os.name system property, then draws only the kinds whose style bits
 * are set, using barSize as the square image size and barImageSize as the glyph size. The getters
 * return the arrays themselves, so their entries stay null until createImage has drawn that kind,
 * and a later call replaces them.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ImageConstant {

	/*最小化按钮的图片*/
	private static final Image[] minImages = new Image[3]; 

	/*最大化按钮的图片*/
	private static final Image[] maxImages = new Image[3];

	/*还原按钮的图片*/
	private static final Image[] restoreImages = new Image[3]; 

	/*关闭按钮的图片*/
	private static final Image[] closeImages = new Image[3]; 

	public static Image[] getMinimages() {
		return minImages;
	}

	public static Image[] getMaximages() {
		return maxImages;
	}

	public static Image[] getRestoreimages() {
		return restoreImages;
	}

	public static Image[] getCloseimages() {
		return closeImages;
	}
	
	/**
	 * 生成最大化，最小化，关闭按钮的图片
	 * @param backGround 背景色
	 * @param barImageSize 组成最大最小化按钮图片的内部边框尺寸
	 * @param barSize 整体尺寸
	 */
	public static void createImage(Display display, int style, Color backGround, int barImageSize, int barSize) {
		// Both colour arrays are indexed by state, matching the image arrays.
		Color[] defaultColors = new Color[3];
		Color[] closeColors = new Color[3];
		// On this exact os.name, the hover and pressed colours come from scaling the base colour's
		// hue, saturation and brightness by fixed factors, each clamped to its range. For example,
		// a base brightness of 1.0 gives 0.9598 on hover and 0.9759 when pressed.
		if ("Windows 11".equals(System.getProperty("os.name"))) {
			float[] hsb = backGround.getRGB().getHSB();
			defaultColors[0] = backGround;
			defaultColors[1] = SWTResourceManager.getColor(new RGB(Math.max(0F, Math.min(360F, hsb[0] * 1.0292F)),
					Math.max(0F, Math.min(1F, hsb[1] * 0.8524F)), Math.max(0F, Math.min(1F, hsb[2] * 0.9598F))));
			defaultColors[2] = SWTResourceManager.getColor(new RGB(Math.max(0F, Math.min(360F, hsb[0] * 1.0132F)),
					Math.max(0F, Math.min(1F, hsb[1] * 0.9315F)), Math.max(0F, Math.min(1F, hsb[2] * 0.9759F))));
			closeColors[0] = backGround;
			closeColors[1] = SWTResourceManager.getColor(196, 43, 28);
			closeColors[2] = SWTResourceManager.getColor(199, 64, 49);
		} else {
			// In this branch hue and saturation are kept, and only brightness is scaled.
			float[] hsb = backGround.getRGB().getHSB();
			defaultColors[0] = backGround;
			defaultColors[1] = SWTResourceManager.getColor(new RGB(Math.max(0F, Math.min(360F, hsb[0])),
					Math.max(0F, Math.min(1F, hsb[1])), Math.max(0F, Math.min(1F, hsb[2] *= 0.898F))));
			// The hover colour above wrote the scaled brightness back into hsb[2], so this factor
			// applies on top of it. The pressed brightness ends up at about 0.898×0.888≈0.797 of the
			// base.
			defaultColors[2] = SWTResourceManager.getColor(new RGB(Math.max(0F, Math.min(360F, hsb[0])),
					Math.max(0F, Math.min(1F, hsb[1])), Math.max(0F, Math.min(1F, hsb[2] * 0.888F))));
			// The close button has its own hover and pressed fills, and its normal fill is the
			// plain background.
			closeColors[0] = backGround;
			closeColors[1] = SWTResourceManager.getColor(232, 17, 35);
			closeColors[2] = SWTResourceManager.getColor(241, 112, 122);
		}
		// A single gray glyph colour serves all three states of the minimize, maximize and restore
		// images.
		Color foreground = SWTResourceManager.getColor(96,98,102);
		int width = barSize;
		int height = barSize;
		if ((style & SWT.MIN) != 0) {
			createMinImages(display, width, height, barImageSize, defaultColors, foreground);
		}
		if ((style & SWT.MAX) != 0) {
			createMaxImages(display, width, height, barImageSize, defaultColors, foreground);
			createRestoreImages(display, width, height, barImageSize, defaultColors, foreground);
		}
		if ((style & SWT.CLOSE) != 0) {
			createCloseImages(display, width, height, barImageSize, closeColors);
		}
	}
	
	/**
	 * 创建最小化按钮的图片
	 */
	private static void createMinImages(Display display, int imageWidth, int imageHeight, int iconSize, Color[] colors, Color foreground) {
		Rectangle rect = new Rectangle(0, 0, imageWidth, imageHeight);
		int lineWidth = 1;
		// The line is centred horizontally and sits one pixel above the vertical middle. With a
		// 30-pixel image and iconSize 10, x runs from 10 to 19 at y 14, which is 10 pixels because
		// both ends are drawn.
		int x1 = (imageWidth - iconSize) / 2;
		int y1 = imageHeight / 2 - lineWidth;
		int x2 = x1 + iconSize - lineWidth;
		int y2 = y1;
		
		// Each state repeats the same drawing with only the background changed, and each GC is
		// disposed before the next image is drawn.
		Image minDefaultImage = new Image(display, imageWidth, imageHeight);
		GC gc = new GC(minDefaultImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[0]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.dispose();

		Image minHoverImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(minHoverImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[1]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.dispose();

		Image minSelectImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(minSelectImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[2]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.dispose();

		// The arrays are filled only after all three images have been drawn.
		minImages[0] = minDefaultImage;
		minImages[1] = minHoverImage;
		minImages[2] = minSelectImage;
	}
	
	/**
	 * 创建最大化按钮的图片
	 */
	private static void createMaxImages(Display display, int imageWidth, int imageHeight, int iconSize, Color[] colors, Color foreground) {
		Rectangle rect = new Rectangle(0, 0, imageWidth, imageHeight);
		int lineWidth = 1;
		// drawRectangle covers width+1 pixels, so subtracting the line width makes the outline
		// span exactly iconSize pixels. With iconSize 10 in a 30-pixel image, the outline runs
		// from 10 to 19.
		int width = iconSize - lineWidth;
		int height = width;
		int x = (imageWidth - width) / 2;
		int y = (imageHeight - height) / 2;

		Image maxDefaultImage = new Image(display, imageWidth, imageHeight);
		GC gc = new GC(maxDefaultImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[0]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x, y, width, height);
		gc.dispose();
		
		Image maxHoverImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(maxHoverImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[1]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x, y, width, height);
		gc.dispose();

		Image maxSelectImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(maxSelectImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[2]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x, y, width, height);
		gc.dispose();

		maxImages[0] = maxDefaultImage;
		maxImages[1] = maxHoverImage;
		maxImages[2] = maxSelectImage;
	}
	
	/**
	 * 创建还原按钮的图片
	 */
	private static void createRestoreImages(Display display, int imageWidth, int imageHeight, int iconSize, Color[] colors, Color foreground) {
		Color innerColor = SWTResourceManager.getColor(146,150,157);
		Rectangle rect = new Rectangle(0, 0, imageWidth, imageHeight);
		int lineWidth = 1;
		int margin = 2;
		int width = iconSize - lineWidth;
		int height = width;
		int x1 = (imageWidth - width) / 2;
		int y1 = (imageHeight - height) / 2;
		int x2 = (imageWidth - width) / 2;
		int y2 = (imageHeight - height) / 2 + margin;
		int x3 = x2;
		int y3 = y2 + lineWidth * 2;

		Image restoreDefaultImage = new Image(display, imageWidth, imageHeight);
		GC gc = new GC(restoreDefaultImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[0]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x1, y1, width, height);
		// Filling with the state colour from 2 pixels below the outline's top erases most of the
		// first outline. For width 9, the fill covers x1 to x1+7 and y1+2 to y1+10, so the
		// outline's top row and right column remain.
		gc.fillRectangle(x2, y2, width - margin + lineWidth, height);
		gc.setForeground(innerColor);
		// The second outline, in a lighter gray, is drawn with width and height 5 when width is 9,
		// so it spans x1 to x1+5 and y1+4 to y1+9, inside the erased area.
		gc.drawRectangle(x3, y3, width - margin - lineWidth * 2, height - margin - lineWidth * 2);
		gc.dispose();

		Image restoreHoverImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(restoreHoverImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[1]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x1, y1, width, height);
		gc.fillRectangle(x2, y2, width - margin + lineWidth, height);
		gc.setForeground(innerColor);
		gc.drawRectangle(x3, y3, width - margin - lineWidth * 2, height - margin - lineWidth * 2);
		gc.dispose();

		Image restoreSelectImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(restoreSelectImage);
		gc.setLineWidth(lineWidth);
		gc.setBackground(colors[2]);
		gc.setForeground(foreground);
		gc.fillRectangle(rect);
		gc.drawRectangle(x1, y1, width, height);
		gc.fillRectangle(x2, y2, width - margin + lineWidth, height);
		gc.setForeground(innerColor);
		gc.drawRectangle(x3, y3, width - margin - lineWidth * 2, height - margin - lineWidth * 2);
		gc.dispose();

		restoreImages[0] = restoreDefaultImage;
		restoreImages[1] = restoreHoverImage;
		restoreImages[2] = restoreSelectImage;
	}
	
	/**
	 * 创建关闭按钮的图片
	 */
	private static void createCloseImages(Display display, int imageWidth, int imageHeight, int iconSize, Color[] colors) {
		Rectangle rect = new Rectangle(0, 0, imageWidth, imageHeight);
		int lineWidth = 1;
		int width = iconSize - lineWidth;
		int height = width;
		// The cross is formed by the two diagonals of a centred box whose outline would span
		// iconSize pixels: one from top-left to bottom-right and one from bottom-left to
		// top-right.
		int x1 = (imageWidth - width) / 2;
		int y1 = (imageHeight - height) / 2;
		int x2 = x1 + width;
		int y2 = y1 + height;
		int x3 = x1;
		int y3 = y1 + height;
		int x4 = x1 + width;
		int y4 = y1;

		Image closeDefaultImage = new Image(display, imageWidth, imageHeight);
		GC gc = new GC(closeDefaultImage);
		gc.setLineWidth(lineWidth);
		// Round caps and antialiasing smooth the diagonal strokes.
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setAntialias(SWT.ON);
		gc.setBackground(colors[0]);
		// The glyph is black on the normal fill and white on the hover and pressed fills.
		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.drawLine(x3, y3, x4, y4);

		gc.dispose();

		Image closeHoverImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(closeHoverImage);
		gc.setLineWidth(lineWidth);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setAntialias(SWT.ON);
		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		gc.setBackground(colors[1]);
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.drawLine(x3, y3, x4, y4);

		gc.dispose();

		Image closeSelectImage = new Image(display, imageWidth, imageHeight);
		gc = new GC(closeSelectImage);
		gc.setLineWidth(lineWidth);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setAntialias(SWT.ON);
		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		gc.setBackground(colors[2]);
		gc.fillRectangle(rect);
		gc.drawLine(x1, y1, x2, y2);
		gc.drawLine(x3, y3, x4, y4);

		gc.dispose();

		closeImages[0] = closeDefaultImage;
		closeImages[1] = closeHoverImage;
		closeImages[2] = closeSelectImage;
	}

}
