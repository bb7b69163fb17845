/*
 * Fragment that fills a grid of thumbnail slots one image at a time and, once the grid is full,
 * plays an ad in an overlay over the slot just filled. A ThumbnailLoader supplies image paths and
 * ad links. showWallImage animates each loaded image into the next slot. advanceWall then finishes
 * the step, decides whether to play an ad, advances the loader and posts message 0 to handler. The
 * state field goes from UNINITIALISED to LOADING_VIDEO_INFO on resume, to LOADING_IMAGEWALL
 * through LayoutResetRunnable, and to IMAGEWALL_LOADED when the wall is full. After that it
 * alternates between ad playing and ad ended, with completion and error calling resetPlayback.
 */
package com.braronix.videowall;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.InputStream;

import com.braronix.videowall.Utils.AppUtils;
import com.braronix.videowall.Utils.GridImageView;
import com.braronix.videowall.Utils.OverlayListener;
import com.braronix.videowall.Utils.ThumbnailWallView;
import com.braronix.videowall.Utils.WallListener;

public final class VideoWallFragment extends Fragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		WallListener, OverlayListener, ThumbnailCallback,
		Thread.UncaughtExceptionHandler {
	private String rootDir; // Root directory of the thumbnails and ads
	public static String playlistId = "PL021D4AD6D994CB72";
	ThumbnailLoader thumbnails;
	Handler handler;
	/**
	 * Static, so the most recent onCreateView replaces it for every instance.
	 */
	public static RelativeLayout overlayLayout;
	ImageView imageAd;
	VideoView videoAd;
	VideoState state;
	private int slotX; // Video Overlay position index in 2D image array  
	private int slotY;
	private int gridCol; // Last Image Loaded into slot (Col, Row)
	private int gridRow;
	private boolean resumed; // Whether fragment resumed by activity
	private Drawable logo;
	ThumbnailWallView thumbnailWall;
	private GridImageView imageGrid; // A single image loading into wall
	private MediaController mediaController;
	private boolean isPro;
	private String currentAdLink; // Link of the ad currently shown
	com.google.android.gms.analytics.m tracker;
	Handler delayHandler = new Handler();

	/**
	 * Posted on delayHandler 10 seconds after an image ad appears. It is removed when a new ad
	 * starts and when the fragment pauses or is destroyed.
	 */
	Runnable imageAdDoneTask = new AdCompletionRunnable(this);
	
	/**
	 * onCreate reads both arguments, so instances must be built here. A fragment without arguments
	 * fails in onCreate.
	 */
	public static VideoWallFragment newInstance(String rootDir, Boolean isPro) {
		VideoWallFragment fragment = new VideoWallFragment();
		Bundle args = new Bundle();
		args.putString("ROOTDIR", rootDir);
		args.putBoolean("ISPRO", isPro);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		tracker.a(new com.google.android.gms.analytics.g("UX",
				"VIDEO AD COMPLETED").a(thumbnails.getSelectedName()).a());
		resetPlayback();
	}


	// On create, perform one time setup of resources and UI.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(getClass().toString().toUpperCase(), "onCreate");
		
		super.onCreate(savedInstanceState);
		rootDir = getArguments().getString("ROOTDIR");
		isPro = getArguments().getBoolean("ISPRO");
		// A failed asset read only prints the trace and leaves logo null for the wall and grid
		// views.
		logo = null;
		try {
			InputStream ims = this.getResources().getAssets()
					.open("branding/logo.png");
			logo = Drawable.createFromStream(ims, null);
			ims.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		thumbnails = new ThumbnailLoader(getActivity(), isPro, rootDir);

		handler = new PrepareHandler(this, this);
		tracker = com.google.android.gms.analytics.c.a(
				getActivity())
				.a(AnalyticsResources.TRACKER_CONFIG_ID);
	}

	// Called as a result of creating a fragment.  The activity can be accessed
	// using getActivity()
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(getClass().toString().toUpperCase(), "onCreateView");
		// Children stack in add order, so the wall is drawn lowest, the animating imageGrid above
		// it and the ad overlay on top.
		ViewGroup rootView = new FrameLayout(getActivity());
		thumbnailWall = new ThumbnailWallView(getActivity(),
				this, this.logo, false);
		rootView.addView(thumbnailWall, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		imageGrid = new GridImageView(getActivity(), this);
		imageGrid.setAnimationDuration(100);
		rootView.addView(imageGrid);
		imageGrid.setVisibility(View.INVISIBLE);
		overlayLayout = new RelativeLayout(getActivity());
		overlayLayout.setId(ViewIds.OVERLAY);
		overlayLayout.setVisibility(View.INVISIBLE);
		overlayLayout.setBackgroundResource(DrawableIds.DRAWABLE_BACKGROUND);
		overlayLayout.setFocusable(true);
		overlayLayout.setClickable(true);

		this.imageAd = new ImageView(getActivity());
		overlayLayout.addView(imageAd);
		videoAd = new VideoView(getActivity());
		mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(videoAd);
		mediaController.setVisibility(View.GONE);
		videoAd.setMediaController(mediaController);
		overlayLayout.addView(videoAd);
		videoAd.setOnCompletionListener(this);
		videoAd.setOnErrorListener(this);
		videoAd.setOnPreparedListener(this);
		overlayLayout.setOnClickListener(this); // To manage taps on the device
												// screen

		rootView.addView(overlayLayout);
		// onResume starts loading only from this state.
		state = VideoState.UNINITIALISED;
		return rootView;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Ends the whole process with status 2.
		System.exit(2);	
	}
	
	@Override
	public void onDestroy() {
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
		if (thumbnails != null) {
			thumbnails.release();
		}
		super.onDestroy();
	}

	// MediaPlayer error callback during video playback of ad
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getActivity(), "MEDIA PLAYER ONERROR",
				Toast.LENGTH_LONG).show();
		tracker.a(new com.google.android.gms.analytics.g("SYSTEM",
				"MEDIAPLAYERERRORE").a(thumbnails.getSelectedName()).a());
		resetPlayback();
		// Returning true marks the error handled, so the player does not also call onCompletion
		// and resetPlayback runs once.
		return true;
	}

	@Override
	public void onPause() {
		Log.d(getClass().toString().toUpperCase(), "onPause" + "VideoState="
				+ state);
		this.thumbnails.cancelLoading();
		// resetPlayback runs while resumed is still true. The state it sets is then overwritten
		// with UNINITIALISED, so the next onResume reloads from scratch.
		if (this.state == VideoState.VIDEO_OR_IMAGE_AD_PLAYING) {
			resetPlayback();
		}
		handler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		this.thumbnailWall.stop();
		imageGrid.setVisibility(View.INVISIBLE);
		resumed = false;
		this.state = VideoState.UNINITIALISED;
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only once the path set in playThumbnail has been prepared.
		videoAd.start();
		tracker.a("VIDEO:AD:"
				+ thumbnails.getSelectedName());
		tracker.a(new com.google.android.gms.analytics.j().a());

	}

	@Override
	public void onResume() {
		Log.d(getClass().toString().toUpperCase(), "onResume"
				+ "VideoState="
				+ state);

		super.onResume();
		resumed = true;
		// Only UNINITIALISED, set by onCreateView and onPause, starts a load, so a repeated
		// onResume without a pause does not restart it.
		if (this.state == VideoState.UNINITIALISED) {
			this.state = VideoState.LOADING_VIDEO_INFO;
			this.thumbnails.startLoading(this, isPro);
		}

	}

	@Override
	public void focusOverlay() {
		overlayLayout.requestFocus();
	}

	@Override
	public void placeOverlay(int x, int y, int height, int width) {
		// Parameters come as height then width, the reverse of the width-then-height order passed
		// to showAdImage.
		overlayLayout.setX(x);
		overlayLayout.setY(y);
		overlayLayout.getLayoutParams().height = height;
		overlayLayout.getLayoutParams().width = width;
		overlayLayout.requestLayout();
	}

	@Override
	public void playThumbnail(int row, int col, int currentThumbnailIndex,
			String currentThumbnailId, String currentThumbnailName) {

		if (currentThumbnailId == null) {
			Toast.makeText(getActivity(), "ERROR: NO Video ID",
					Toast.LENGTH_LONG).show();
			return;
		}

		String thumbName;

		// A null name falls back to a lookup by id, which yields "UNKNOWN" when the id is absent.
		if (currentThumbnailName != null) {
			thumbName = currentThumbnailName;
		} else {
			thumbName = this.thumbnails
					.findThumbName(currentThumbnailId);

		}
		this.currentAdLink = thumbnails.findAdLink(currentThumbnailId);

		this.slotX = col;
		this.slotY = row;
		int thumbX = thumbnailWall.getSlotX(this.slotX, this.slotY);
		int thumbY = thumbnailWall.getSlotY(this.slotX, this.slotY);
		int thumbHeight = thumbnailWall.getThumbHeight();
		int thumbWidth = thumbnailWall.getThumbWidth();
		placeOverlay(thumbX, thumbY, thumbHeight, thumbWidth);
		overlayLayout.setVisibility(View.VISIBLE);
		thumbnailWall.setPlayingSlot(slotX, slotY,
				currentThumbnailId);
		// The video ad is found by display name, so name "Cats" checks adDir + "Cats.mp4". Without
		// that file, the thumbnail image itself is shown as a still ad.
		String adFilePath = ThumbnailLoader.adDir + thumbName
				+ ".mp4";
		Log.d(getClass().getName(), "Current Thumbnail Index:"
				+ currentThumbnailIndex + " Path:" + adFilePath);
		if (AppUtils.fileExists(adFilePath)) {
			// Cancels any pending image-ad timer so it cannot act on this new ad.
			delayHandler.removeCallbacksAndMessages(null);
			// Start the ad playing
			videoAd.setVideoPath(adFilePath);
			// A negative index means the caller has no list position, so the entry is found by id.
			if (currentThumbnailIndex >= 0) {
				thumbnails.setSelectedIndex(currentThumbnailIndex);
			} else {
				thumbnails.selectByVideoId(currentThumbnailId);
			}
			imageAd.setVisibility(View.GONE);
			videoAd.setVisibility(View.VISIBLE);
			this.state = VideoState.VIDEO_OR_IMAGE_AD_PLAYING;
		} else {
			adFilePath = this.thumbnails
					.findThumbPath(currentThumbnailId);
			if (AppUtils.fileExists(adFilePath)) {
				delayHandler.removeCallbacksAndMessages(null);
				ThumbnailLoader.showAdImage(getActivity(), imageAd, this.logo,
						adFilePath, thumbWidth, thumbHeight);
				this.state = VideoState.VIDEO_OR_IMAGE_AD_PLAYING;
				if (currentThumbnailIndex >= 0) {
					thumbnails.setSelectedIndex(currentThumbnailIndex);
				} else {
					thumbnails.selectByVideoId(currentThumbnailId);
				}
				videoAd.setVisibility(View.GONE);
				imageAd.setVisibility(View.VISIBLE);
				tracker.a("IMAGE:AD:"
						+ thumbnails.getSelectedName());
				tracker.a(new com.google.android.gms.analytics.j().a());
				// Image ads get no player completion callback, so this delayed task is their only
				// timer.
				delayHandler.postDelayed(imageAdDoneTask, 10000);

			}
		}
	}

	@Override
	public void resetPlayback() {
		// After a pause the state returns to UNINITIALISED. Otherwise ENDED lets advanceWall start
		// the next ad.
		if (!resumed) {
			this.state = VideoState.UNINITIALISED;
		} else {
			this.state = VideoState.VIDEO_OR_IMAGE_AD_ENDED;
		}
		overlayLayout.setVisibility(View.INVISIBLE);
		thumbnailWall.clearPlayingSlot(slotX, slotY);
		// Sets the loader's current index to the entry after the one played.
		thumbnails.commitSelection();
		this.currentAdLink = null;
		this.videoAd.setVideoURI(null);
	}

	@Override
	public void scheduleWallRefresh(int count) {
		// Negative counts are ignored. Otherwise LayoutResetRunnable runs after one second on the
		// calling thread's looper.
		if (count >= 0) {
			new Handler()
					.postDelayed(new LayoutResetRunnable(this), 1000);
		}
	}

	// This is the tap/click callback
	@Override
	public void onClick(View v) {
		// The first tap expands the overlay. A tap while it is expanded logs a click, collapses it
		// and opens the current ad link.
		if (thumbnailWall.isOverlayExpanded()) {
			tracker.a(new com.google.android.gms.analytics.g("UX",
					"CLICK").a(thumbnails.getSelectedName()).a());
			thumbnailWall.collapseOverlay();
			AppUtils.openLink(this.getActivity(), this.currentAdLink);
			return;
		}
		this.thumbnailWall.expandOverlay();
	}

	@Override
	public void setNextFocusElements(View v) {
		// Copies the thumbnail's focus neighbours so D-pad moves from the overlay match those from
		// the slot.
		overlayLayout.setNextFocusDownId(v.getNextFocusDownId());
		overlayLayout.setNextFocusForwardId(v.getNextFocusForwardId());
		overlayLayout.setNextFocusLeftId(v.getNextFocusLeftId());
		overlayLayout.setNextFocusRightId(v.getNextFocusRightId());
		overlayLayout.setNextFocusUpId(v.getNextFocusUpId());
	}

	@Override
	public void showWallImage(Drawable image) {
		// Does nothing while the fragment is being removed.
		if (!this.isRemoving()) {

			Pair<Integer, Integer> slot = thumbnailWall
					.nextSlot();
			gridCol = slot.first;
			gridRow = slot.second;
			imageGrid.setX(thumbnailWall.getSlotX(gridCol,
					gridRow));
			imageGrid
					.setY(thumbnailWall.getSlotY(gridCol, gridRow));
			imageGrid.setImage(image);
			imageGrid.setTargetSlot(thumbnailWall
					.getSlot(gridCol, gridRow));
			// The slot records the loader's current id and name, which advanceWall then passes to
			// playThumbnail for this same slot.
			thumbnailWall.setSlotImage(gridCol, gridRow, image,
					thumbnails.getCurrentId(),
					thumbnails.getCurrentName());
			thumbnailWall.showSlot(gridCol, gridRow);
			imageGrid.setVisibility(View.VISIBLE);

			imageGrid.animateTo(thumbnailWall.getPicHeight(), thumbnailWall.getPicWidth());
		}
	}

	@Override
	public void advanceWall() {
		this.thumbnailWall.refreshSlot(this.gridCol, this.gridRow);
		imageGrid.setVisibility(View.INVISIBLE);
		imageGrid.reset(this.logo);
		if (this.resumed) {
			
			// On the step that completes the wall, only the state and a slower 500 ms animation
			// change. Ads begin from the following step.
			if (this.state.equals(VideoState.LOADING_IMAGEWALL)
					&& this.thumbnailWall.isWallLoaded()) {
				this.state = VideoState.IMAGEWALL_LOADED;
				imageGrid.setAnimationDuration(500);
			} else {
				if (this.state.equals(VideoState.IMAGEWALL_LOADED)
						|| this.state.equals(VideoState.VIDEO_OR_IMAGE_AD_ENDED)) {
					// Runs before advanceIndex, so the current id and name still describe the
					// image just placed at gridCol, gridRow.
					playThumbnail(gridRow, gridCol,
							thumbnails.getCurrentIndex(), thumbnails
									.getCurrentId(), thumbnails.getCurrentName());
				}
			}
			this.thumbnails.advanceIndex(); // Advance to load the next image
			// While the wall fills, the next image is requested at once. Afterwards the steps are
			// 5 seconds apart, whether or not an ad is playing.
			if (this.state.equals(VideoState.LOADING_IMAGEWALL)) {
				this.handler.sendEmptyMessageDelayed(0, 0L);
			} else {
				this.handler.sendEmptyMessageDelayed(0, 5000L);
			}

		}
	}

	
	public void setProFlag(Boolean proFlag) {
		// Takes effect at the next load started by onResume.
		isPro = proFlag;
	}
}
