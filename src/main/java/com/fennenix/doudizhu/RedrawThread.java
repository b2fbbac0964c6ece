package com.fennenix.doudizhu;

import android.os.Message;

/**
 * Periodically polls the view and asks the UI thread to redraw.
 */
class RedrawThread implements Runnable {
    /** Refresh delay, 30 unless changed with setDelay(). */
    private static int refreshDelay = 30;
    private TuolajiView view;
    private volatile boolean running;
    /** 1: no redraw, 2: one redraw pending, otherwise redraw on every pass. */
    private int state;
	
	/** Initializes the running flag and state. */
	public RedrawThread(TuolajiView view) {
		this.view = view;
		running = true;
        state  = 1;
	}

    /** Returns the current refresh delay. */
    public static int getDelay() { return refreshDelay; }

	/** Drops a pending single redraw (state 2 back to 1). */
    public void dropRedraw() { synchronized (this) { if (state == 2) state = 1; } }

    /** Sets the redraw state. */
    public void setState(int state) { synchronized (this) { this.state = state; } }

    /** Enables/disables the running flag. */
    public void setRunning(boolean running) { this.running = running; }

    /** Requests a single redraw when idle (state 1 to 2). */
    public void requestRedraw() { synchronized (this) { if (state == 1) state = 2; } }

    /** Adjust the refresh delay. */
    public void setDelay(int delay) { refreshDelay = delay; }
	
	/** Polls the view and posts redraw messages while running. */
	@Override
	public void run() {
		try {
            // Waits a second before the first poll; an interrupt only shortens the wait.
            Thread.sleep(1000);
		} catch (InterruptedException e) {
        }
		
	    while (running) {
            view.checkTimeout();
	    	// Any state other than 1 posts a redraw on this pass.
	    	if (state != 1) {
		        /* Creates a message to notify the UI thread to redraw. */
		        Message m = new Message();
		        m.what = 1;
		        view.m_uiHandler.sendMessage(m);

	    		// A single pending redraw (state 2) drops back to idle once posted; other non-1
	    		// states keep posting on every pass.
	    		dropRedraw();
	    	}
	    	try {
        		// The polling pass is a fixed 10 ms, independent of refreshDelay.
        		Thread.sleep(10);
	    	} catch (InterruptedException e) {
	    	}
	    }
	}
}
