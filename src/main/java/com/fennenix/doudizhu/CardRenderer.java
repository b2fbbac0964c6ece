/*
 * Prerenders every card image once from drawable resources, then draws those bitmaps onto a game
 * canvas. The constructor sizes all cards from the screen height into static Card fields and
 * builds the icon and label bitmaps. It then calls loadBitmaps, which builds the 54 full-size
 * faces first and derives the small and mini sets from them. The draw methods turn a card's suit
 * and rank into an index in those arrays and draw at the card's scaled position. recycleBitmaps
 * releases what was built here.
 */
package com.fennenix.doudizhu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class CardRenderer {
	/**
	 * Stored statically, so each new renderer overwrites the value for all users.
	 */
	public static float density;
	/**
	 * Five drawables cut from the black side-mark strip, one per strip cell, replaced on every
	 * createCardBitmaps call.
	 */
	public Drawable[] sideMarkDrawables;
	/**
	 * The same five cells cut from the red side-mark strip.
	 */
	public Drawable[] sideMarkAltDrawables;

	/**
	 * One default paint shared by every bitmap draw in this class.
	 */
	private final Paint bitmapPaint = new Paint();
	private Context context;

	/**
	 * Screen size in pixels; setSize can replace it later without touching card sizes or bitmaps.
	 */
	private int screenWidth, screenHeight;

	private Paint tablePaint, shadowPaint, dimPaint;
	private Paint normalFramePaint, selectedFramePaint, textPaint;

	private int cachedMode;

	private Bitmap highlightBitmap, iconBitmap, passLabelBitmap, bidLabelBitmap, topLabelBitmap, midLabelBitmap, bottomLabelBitmap;
	/**
	 * Each array has 54 slots: 0 to 51 hold suit*13 + rank-1, and 52 and 53 hold the two jokers.
	 * cardFaceBitmaps holds full-size faces, cardBitmaps the 0.6-scale copies and miniCardBitmaps
	 * the 0.85-scale copies.
	 */
	private Bitmap[] cardFaceBitmaps, cardBitmaps, miniCardBitmaps;

	public CardRenderer (Context context) {
		this.context = context;

		density = this.context.getResources().getDisplayMetrics().density;

		DisplayMetrics screenMetrics = new DisplayMetrics();
		((Tuolaji) this.context).getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

		screenWidth = screenMetrics.widthPixels;
		screenHeight = screenMetrics.heightPixels;

		// All card sizes scale from this height. Example for a 800 px tall screen: card height
		// H=190, width 133, overlapWidth 85, small cards 79x114, mini cards 113x161.
		Card.cardHeight = (int) (screenHeight / 4.2);
		Card.cardWidth = Card.cardHeight * 45 / 64;
		Card.overlapWidth = (int)(Card.cardHeight * 0.45);
		Card.smallHeight = (int)(Card.cardHeight * 0.6);
		Card.smallWidth = (int)(Card.cardWidth * 0.6);

		Card.miniHeight = (int)(Card.cardHeight * 0.85);
		Card.miniWidth = (int)(Card.cardWidth * 0.85);

		// Opaque green for the table and translucent black for shadow and dim layers; frames are
		// dark green normally and half-transparent red when dirty.
		tablePaint = new Paint();
		tablePaint.setARGB(255, 0, 128, 0);

		shadowPaint = new Paint();
		shadowPaint.setARGB(200, 0, 0, 0);

		dimPaint = new Paint();
		dimPaint.setARGB(100, 0, 0, 0);        

		normalFramePaint = new Paint();
		normalFramePaint.setARGB(255, 0, 64, 0);

		selectedFramePaint = new Paint();
		selectedFramePaint.setARGB(128, 255, 0, 0);

		textPaint = new Paint();
		// setTextSize takes raw pixels, so this size is not scaled by density.
		textPaint.setTextSize(18.0f);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setAntiAlias(true);

		cachedMode = -1;

		// These builders read Card.cardHeight, so they must run after the sizes above are set.
		buildIcon(); buildPassLabel();buildBidLabel();
		buildTopLabel(); buildMidLabel();buildBottomLabel();

		// The arrays must exist before loadBitmaps fills them.
		cardFaceBitmaps = new Bitmap[54];
		cardBitmaps = new Bitmap[54];
		miniCardBitmaps = new Bitmap[54];

		loadBitmaps(true);
	}

	/**
	 * Builds the three card sets only when create is true; a false argument does nothing. Faces
	 * must come first because the small and mini sets are scaled copies of them.
	 */
	public void loadBitmaps(boolean create) {
		if (create) {
			createCardBitmaps(context.getResources());        
			buildCardImages(context.getResources());
			buildMiniCards(context.getResources());
		}
	}

	/**
	 * Cuts the highlight frame, side marks and rank glyphs out of sprite drawables. It then paints
	 * the 52 suited faces and the two jokers into cardFaceBitmaps at full card size. It needs the
	 * Card sizes the constructor sets.
	 */
	private void createCardBitmaps(Resources rsc) {    	
		Paint alignPaint = new Paint();
		Paint fontPaint = new Paint();
		Bitmap rankSideBitmaps[] = new Bitmap[5];
		sideMarkDrawables = new Drawable[5];
		Bitmap altRankSideBitmaps[] = new Bitmap[5];
		sideMarkAltDrawables = new Drawable[5];

		Bitmap rankBitmap[] = new Bitmap[13];
		Bitmap altRankBitmap[] = new Bitmap[13];

		int width = Card.cardWidth;
		int height = Card.cardHeight;

		Drawable highlightDrawable = rsc.getDrawable(R.drawable.bdg_frame);
		// ARGB_4444 uses 16 bits per pixel, half the memory of ARGB_8888, at reduced colour depth;
		// every bitmap built in this class uses it.
		highlightBitmap = Bitmap.createBitmap(Card.smallWidth, Card.smallHeight, Config.ARGB_4444);
		Canvas canvas = new Canvas(highlightBitmap);
		highlightDrawable.setBounds(0, 0, Card.smallWidth, Card.smallHeight);
		highlightDrawable.draw(canvas);
		highlightDrawable.setCallback(null);

		Drawable sideDrawable = rsc.getDrawable(R.drawable.cards_sideblack);
		// Each side mark is a square cell of a five-cell strip; at a card height of 190 the side
		// is 86 px.
		int rankSideHeight = Card.cardHeight * 29 / 64;
		int rankSideWidth = rankSideHeight;
		for (int i = 0; i < 5; i++) {
			rankSideBitmaps[i] = Bitmap.createBitmap(rankSideWidth, rankSideHeight, Config.ARGB_4444);
			canvas = new Canvas(rankSideBitmaps[i]);
			// The bounds span all five cells, shifted left by i cells, so only cell i lands inside
			// the cell-sized bitmap. Example: with side 86, i=2 gives x bounds -172 to 258.
			sideDrawable.setBounds(-i * rankSideWidth, 0, -i * rankSideWidth + rankSideWidth * 5, rankSideHeight);
			sideDrawable.draw(canvas);
			sideMarkDrawables[i] = new BitmapDrawable(rankSideBitmaps[i]);
		}
		sideDrawable.setCallback(null);

		sideDrawable = rsc.getDrawable(R.drawable.cards_sidered);
		for (int i = 0; i < 5; i++) {
			altRankSideBitmaps[i] = Bitmap.createBitmap(rankSideWidth, rankSideHeight, Config.ARGB_4444);
			canvas = new Canvas(altRankSideBitmaps[i]);
			sideDrawable.setBounds(-i * rankSideWidth, 0, -i * rankSideWidth + rankSideWidth * 5, rankSideHeight);
			sideDrawable.draw(canvas);
			sideMarkAltDrawables[i] = new BitmapDrawable(altRankSideBitmaps[i]);
		}
		sideDrawable.setCallback(null);

		// Rank cells are cut the same way from 13-cell strips; at a card height of 190 each is 56
		// wide and 47 tall.
		int rankHeight = Card.cardHeight * 16 / 64;
		int rankWidth = Card.cardHeight * 19 / 64;

		Drawable rankDrawable = rsc.getDrawable(R.drawable.cards_number);
		for (int i = 0; i < 13; i++) {
			rankBitmap[i] = Bitmap.createBitmap(rankWidth, rankHeight, Config.ARGB_4444);
			canvas = new Canvas(rankBitmap[i]);
			// The drawable has 13 cells.
			rankDrawable.setBounds(-i * rankWidth, 0, -i * rankWidth + rankWidth * 13, rankHeight);
			rankDrawable.draw(canvas);
		}
		rankDrawable.setCallback(null);

		Drawable altRankDrawable = rsc.getDrawable(R.drawable.cards_numberalt);
		for (int i = 0; i < 13; i++) {
			altRankBitmap[i] = Bitmap.createBitmap(rankWidth, rankHeight, Config.ARGB_4444);
			canvas = new Canvas(altRankBitmap[i]);
			altRankDrawable.setBounds(-i * rankWidth, 0, -i * rankWidth + rankWidth * 13, rankHeight);
			altRankDrawable.draw(canvas);
		}
		altRankDrawable.setCallback(null);

		fontPaint.setARGB(255, 0, 0, 0);
		alignPaint.setARGB(255, 255, 255, 255);        

		RectF frame = new RectF(); 
		// Offsets are in 64ths of the card height, and integer division truncates toward zero. At
		// height 190, rankOffset is -5 and the other two are 8, so the rank glyph starts 5 px past
		// the left edge.
		int rankOffset = Card.cardHeight * -2 / 64;
		int verticalOffset = Card.cardHeight * 3 / 64;
		int sideOffset = Card.cardHeight * 3 / 64;

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				// Face index i*13+j takes suit i from 0 to 3 and rank cell j from 0 to 12; the
				// draw methods reach it with j = rank-1.
				cardFaceBitmaps[i * 13 + j] = Bitmap.createBitmap(width, height, Config.ARGB_4444);
				canvas = new Canvas(cardFaceBitmaps[i * 13 + j]); 

				// A fresh frame drawable is fetched for each face and released after drawing.
				Drawable frameDrawable = rsc.getDrawable(R.drawable.singlecard);
				frameDrawable.setBounds(0, 0, Card.cardWidth, Card.cardHeight);
				frameDrawable.draw(canvas);
				frameDrawable.setCallback(null);
				// Odd suits use the alternate rank images
				if((i & 1) == 1)
					canvas.drawBitmap(altRankBitmap[j], rankOffset, sideOffset, bitmapPaint);
				else canvas.drawBitmap(rankBitmap[j], rankOffset, sideOffset, bitmapPaint);
				// Centres the suit mark horizontally, slightly below the vertical middle. At
				// height 190: x=(133-86)/2=23 and y=(190-86+8)/2=56.
				canvas.drawBitmap(rankSideBitmaps[i], (width - rankSideWidth) / 2, (height - rankSideWidth + verticalOffset) / 2, bitmapPaint);
			}
		}

		// Now draw the jokers
		int jokerOffsetX = Card.cardHeight * 5 / 64;
		// The joker art fills the card minus a margin on each side. At height 190 the offsets are
		// 14 and 13 and the art is 105 wide and 2*82=164 tall, ending 14 px from the right and 13
		// px from the bottom.
		int jokerOffsetY = (int) (Card.cardHeight * 4.5 / 64);
		int jokerW = width - jokerOffsetX * 2;
		int jokerH = height / 2 - jokerOffsetY;


		Drawable jokerDrawable = rsc.getDrawable(R.drawable.joker);
		Bitmap bigJokerBitmap = Bitmap.createBitmap(jokerW, jokerH * 2, Config.ARGB_4444);
		canvas = new Canvas(bigJokerBitmap);
		jokerDrawable.setBounds(0, 0, jokerW, jokerH * 2);
		jokerDrawable.draw(canvas);
		jokerDrawable.setCallback(null);

		jokerDrawable = rsc.getDrawable(R.drawable.jokerred);
		Bitmap bigJokerRedBitmap = Bitmap.createBitmap(jokerW, jokerH * 2, Config.ARGB_4444);
		canvas = new Canvas(bigJokerRedBitmap);
		jokerDrawable.setBounds(0, 0, jokerW, jokerH * 2);
		jokerDrawable.draw(canvas);
		jokerDrawable.setCallback(null);

		// Slot 52 gets the joker drawable and slot 53 the jokerred drawable; the draw methods
		// choose 52 for rank 17.
		cardFaceBitmaps[52] = Bitmap.createBitmap(width, height, Config.ARGB_4444);

		canvas = new Canvas(cardFaceBitmaps[52]);

		Drawable frameDrawable = rsc.getDrawable(R.drawable.singlecard);
		frameDrawable.setBounds(0, 0, Card.cardWidth, Card.cardHeight);
		frameDrawable.draw(canvas); 
		canvas.drawBitmap(bigJokerBitmap, jokerOffsetX, jokerOffsetY, bitmapPaint);
		frameDrawable.setCallback(null);

		cardFaceBitmaps[53] = Bitmap.createBitmap(width, height, Config.ARGB_4444);

		canvas = new Canvas(cardFaceBitmaps[53]);

		frameDrawable = rsc.getDrawable(R.drawable.singlecard);
		frameDrawable.setBounds(0, 0, Card.cardWidth, Card.cardHeight);
		frameDrawable.draw(canvas); 
		canvas.drawBitmap(bigJokerRedBitmap, jokerOffsetX, jokerOffsetY, bitmapPaint);
		frameDrawable.setCallback(null);
	}

	/**
	 * Every label is half a card tall and twice that wide, with alpha 200 baked in; at height 190
	 * that is 190x95. All five labels share this size, which drawAligned relies on.
	 */
	private void buildTopLabel() {
		int h = Card.cardHeight * 50 / 100;
		int w = h * 2;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.right);
		topLabelBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(topLabelBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);
	}
	private void buildMidLabel() {
		int h = Card.cardHeight * 50 / 100;
		int w = h * 2;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.ready);
		midLabelBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(midLabelBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);
	}

	private void buildBottomLabel() {
		int h = Card.cardHeight * 50 / 100;
		int w = h * 2;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.left);
		bottomLabelBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(bottomLabelBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);  
	}
	private void buildBidLabel() {
		int h = Card.cardHeight * 50 / 100;
		int w = h * 2;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.bid);
		bidLabelBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(bidLabelBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);
	}

	/**
	 * The icon is a square of 30/64 of the card height, 89 px at height 190.
	 */
	private void buildIcon() {
		int w = Card.cardHeight * 30 / 64;
		int h = w;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.icon);
		iconBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(iconBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);
	}

	private void buildPassLabel() {
		int h = Card.cardHeight * 50 / 100;
		int w = h * 2;
		Drawable passDrawable = context.getResources().getDrawable(R.drawable.pass);
		passLabelBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canva = new Canvas(passLabelBitmap);
		passDrawable.setBounds(0, 0, w, h);
		passDrawable.setAlpha(200);
		passDrawable.draw(canva);
		passDrawable.setCallback(null);
	}

	/**
	 * Reads cardFaceBitmaps, so createCardBitmaps must have run first.
	 */
	private void buildCardImages(Resources rsc) {
		int w = Card.smallWidth;
		int h = Card.smallHeight;
		Drawable frameImage;

		for (int i = 0; i < 54; i++) {
			cardBitmaps[i] = Bitmap.createBitmap(w, h, Config.ARGB_4444);
			Canvas canvas = new Canvas(cardBitmaps[i]);

			// Shrinks each face to smallWidth x smallHeight, 0.6 of the full card size.
			frameImage = new BitmapDrawable(rsc, cardFaceBitmaps[i]);
			frameImage.setBounds(0, 0, w, h);
			frameImage.draw(canvas);
			frameImage.setCallback(null);        }
	}

	/**
	 * Works like buildCardImages but scales the faces to the 0.85 mini size.
	 */
	private void buildMiniCards(Resources rsc) {
		int w = Card.miniWidth;
		int h = Card.miniHeight;
		Drawable frameImage;

		for (int i = 0; i < 54; i++) {
			miniCardBitmaps[i] = Bitmap.createBitmap(w, h, Config.ARGB_4444);
			Canvas canvas = new Canvas(miniCardBitmaps[i]);

			frameImage = new BitmapDrawable(rsc, cardFaceBitmaps[i]);
			frameImage.setBounds(0, 0, w, h);
			frameImage.draw(canvas);
			frameImage.setCallback(null);

		}
	}

	public void drawBackground (Canvas canvas) {
	}

	/**
	 * Outlines a card-sized rounded rectangle with a 4 px corner radius.
	 */
	public void drawSelectionFrame (Canvas canvas, float x, float y, boolean dirty) {
		RectF frame = new RectF(x, y, x + Card.cardWidth, y + Card.cardHeight);
		if (!dirty) {
			canvas.drawRoundRect(frame, 4.0f, 4.0f, normalFramePaint);
		} else {
			canvas.drawRoundRect(frame, 4.0f, 4.0f, selectedFramePaint);
		}
	}

	/**
	 * Draws the small-card-sized highlight frame at the card's scaled position.
	 */
	public void drawHighlight(Canvas canvas, Card card, int total) {
		float x = card.getScaleX();
		float y = card.getScaleY();
		canvas.drawBitmap(highlightBitmap, x, y, bitmapPaint);
	}

	public void drawTopLabel(Canvas canvas, float x, float y, int d) {

		drawAligned(canvas, topLabelBitmap, x, y, d);
	}
	public void drawMidLabel(Canvas canvas, float x, float y, int d) {

		drawAligned(canvas, midLabelBitmap, x, y, d);
	}

	public void drawBottomLabel(Canvas canvas, float x, float y, int d) {

		drawAligned(canvas, bottomLabelBitmap, x, y, d);
	}

	public void drawBidLabel(Canvas canvas, float x, float y, int d) {

		drawAligned(canvas, bidLabelBitmap, x, y, d);
	}

	public void drawPassLabel(Canvas canvas, float x, float y, int d) {

		drawAligned(canvas, passLabelBitmap, x, y, d);
	}

	/**
	 * d picks the anchor. With d=1 the left edge sits half a mini card left of x, with d=2 the
	 * right edge sits half a mini card right of x, and d=3 centres the label on x; other values
	 * draw nothing. The bid label's width serves for every label because all share one size.
	 * Example at height 190 (mini width 113, label 190) with x=400: d=1 draws at 344, d=2 at 266
	 * and d=3 at 305.
	 */
	private void drawAligned(Canvas canvas, Bitmap bitmap, float x, float y, int d) {
		switch(d) {
		case 1:
			x -= Card.miniWidth / 2;
			canvas.drawBitmap(bitmap, x, y, bitmapPaint);
			break;
		case 2:
			x += Card.miniWidth / 2;
			canvas.drawBitmap(bitmap, x - bidLabelBitmap.getWidth(), y, bitmapPaint);
			break;
		case 3:
			x -= bidLabelBitmap.getWidth() / 2;
			canvas.drawBitmap(bitmap, x, y, bitmapPaint);
			break;
		}
	}

	/**
	 * Suit 4 is a joker: rank 17 picks slot 52 and any other rank picks 53. Other suits use
	 * suit*13 + rank - 1, so suit 2 rank 5 gives 30; suits 0 to 3 need ranks 1 to 13 to stay in
	 * range.
	 */
	public void drawMiniCard(Canvas canvas, Card card) {
		float x = card.getScaleX();
		float y = card.getScaleY();
		int suit = card.getSuit();
		int index = 0;
		if (suit == 4) {
			if (card.getRank() == 17) index = 52;
			else index = 53;
		} else {
			index = suit * 13 + card.getRank() - 1;
		}
		canvas.drawBitmap(miniCardBitmaps[index], x, y, bitmapPaint);
	}

	/**
	 * Uses the same index mapping as drawMiniCard but draws the full-size face.
	 */
	public void drawCard (Canvas canvas, Card card) {
		float x = card.getScaleX();
		float y = card.getScaleY();
		int suit = card.getSuit();
		int index = 0;
		if (suit == 4) {
			if (card.getRank() == 17) index = 52;
			else index = 53;
		} else {
			index = suit * 13 + card.getRank() - 1;
		}
		canvas.drawBitmap(cardFaceBitmaps[index], x, y, bitmapPaint);
	}

	/**
	 * Uses the same index mapping but draws the 0.6-scale copy.
	 */
	public void drawScaledCard (Canvas canvas, Card card) {
		float x = card.getScaleX();
		float y = card.getScaleY();
		int suit = card.getSuit();
		int index = 0;
		if (suit == 4) {
			if (card.getRank() == 17) index = 52;
			else index = 53;
		} else {
			index = suit * 13 + card.getRank() - 1;
		}
		canvas.drawBitmap(cardBitmaps[index], x, y, bitmapPaint);
	}

	public int getHeight() {
		return screenHeight;
	}

	public int getWidth() {
		return screenWidth;
	}

	/**
	 * Only the stored screen size changes; card dimensions and bitmaps keep their values from
	 * construction.
	 */
	public void setSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}
	/**
	 * Recycles and clears every bitmap this renderer built, so every entry must be non-null when
	 * it runs. Afterwards loadBitmaps(true) rebuilds the card sets and the highlight, but the icon
	 * and labels are built only by the constructor.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < cardFaceBitmaps.length; i++) {
			cardFaceBitmaps[i].recycle();
			cardFaceBitmaps[i] = null;
		}
		for (int i = 0; i < cardBitmaps.length; i++) {
			cardBitmaps[i].recycle();
			cardBitmaps[i] = null;
		}
		for (int i = 0; i < miniCardBitmaps.length; i++) {
			miniCardBitmaps[i].recycle();
			miniCardBitmaps[i] = null;
		}
		highlightBitmap.recycle();
		highlightBitmap = null;
		iconBitmap.recycle();
		iconBitmap = null;
		passLabelBitmap.recycle();
		passLabelBitmap = null;
		bidLabelBitmap.recycle();
		bidLabelBitmap = null;
		topLabelBitmap.recycle();
		topLabelBitmap = null;
		midLabelBitmap.recycle();
		midLabelBitmap = null;
		bottomLabelBitmap.recycle();
		bottomLabelBitmap = null;
		// The side marks wrap bitmaps created locally in createCardBitmaps, which are not recycled
		// here; only their callbacks are cleared.
		for (int i = 0; i < sideMarkDrawables.length; i++) {
			sideMarkDrawables[i].setCallback(null);
		}
		for (int i = 0; i < sideMarkAltDrawables.length; i++) {
			sideMarkAltDrawables[i].setCallback(null);
		}
		// Only a request; the VM may ignore it.
		System.gc();
	}
}
