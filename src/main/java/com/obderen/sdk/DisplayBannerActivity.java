/*
 * Shows banner interstitial HTML from the launch intent in a dimmed popup-style window. onCreate
 * reads the banner size extra into width and height and builds a frame holding a bordered content
 * layout and a close button. It then calls layoutBanner, which loads the markup into a
 * BannerWebView. That nested WebView sizes itself from the width and height fields and sets its
 * zoom once, from its first usable size. When a configuration change is delivered, the same
 * WebView is detached and added again rather than rebuilt, and its state goes through the
 * instance-state bundle.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.text.MessageQueue;

/** ACTIVITY 
 * Displays the banner interstitial markup in a WebView with a close button. */
public class DisplayBannerActivity extends Activity
{
  
  private int backgroundColor;
	private LinearLayout contentLayout;
	private WebView webView;	
	private int width;
	private int height;
  
	/**
	 * Finds the content layout by id 2, so setContentView must already have run. The WebView is
	 * created and the markup loaded only on the first call; later calls from
	 * onConfigurationChanged only add the existing view again.
	 */
	private void layoutBanner() {
	  
	 	contentLayout = (LinearLayout)findViewById(2);
		
		LinearLayout.LayoutParams webContainerParams = new LinearLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//align contained WebView to the center of the LinearLayout that holds it.
		webContainerParams.gravity = Gravity.CENTER;
		webContainerParams.weight = 1.0f;
		webContainerParams.setMargins(0, 0, 0, 0);

		if(webView == null) {
		  
			webView = new BannerWebView(this);
			// The client and JavaScript are set up before anything is loaded, so they are in
			// effect for the markup loaded below.
			webView.setWebViewClient(new BrowserOpenClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setPadding(0,0,0,0);
			webView.setBackgroundColor(Color.BLACK);
			
			Intent launchIntent = getIntent();
			
	  	String markup = null;
	  	
	  	//Display the cached markup.
	  	if (launchIntent.hasExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA")) {
	  	  MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Loading interstitial using cached markup");
	  	  // Cached markup is used when its extra is present. Otherwise the plain markup extra is
	  	  // read, which gives null if that extra is also absent.
	  	  markup = launchIntent.getStringExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA");
	  	}
	  	
	  	//Use the Markup if passed in.
	  	else {
	      markup = launchIntent.getStringExtra("com.obderen.sdk.BANNER_MARKUP_EXTRA");	      
	  	}
			MessageQueue.logDebug(SdkConfig.LOG_SOURCE, "Banner Ad Markup: " + markup);
			
			// The markup string is loaded directly as HTML in utf-8. With a null base URL,
			// relative links in it have no server to resolve against.
			webView.loadDataWithBaseURL(null, markup, "text/html", "utf-8", null);

		}
		// The same WebView object is added on every call, so it must first be removed from any old
		// parent, as onConfigurationChanged does.
		contentLayout.addView(webView, webContainerParams);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  
		// Detaching the WebView keeps it, along with its loaded page, so layoutBanner can add it
		// again without reloading the markup.
		if (webView != null) {
			contentLayout.removeView(webView);
		}
		
		MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Reconfiguring .... ");
		super.onConfigurationChanged(newConfig);
		MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Configuration Change");
		this.layoutBanner();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	  
		// The theme is set before super.onCreate so it applies to the window created there.
		setTheme(android.R.style.Theme_Panel);
		super.onCreate(savedInstanceState);

		// finish() only marks the activity to close; onCreate still continues and builds the
		// layout below.
		if (!AppWallManager.isNetworkAvailable(this)) {
		  MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "No internet connection for Banner display ... finishing()");
		  this.finish();
		}
				
		// Dynamically create the layout for the Banner Interstitial.
		
		
		InterstitialSize inSize =  getIntent().getParcelableExtra("com.obderen.sdk.BANNER_INTERSTITIAL_SIZE_EXTRA");
		// The size extra must be present, because its width and height become the banner's native
		// size that BannerWebView scales from.
		MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Interstitial Size: " + inSize.getWidth() + " " + inSize.getHeight());
		width = inSize.getWidth();
		height = inSize.getHeight();
 
		// The border takes the shared border color when the cache indicator extra is true, and
		// black when it is false or absent.
		backgroundColor = getIntent().getBooleanExtra("com.obderen.sdk.BANNER_CACHE_INDICATOR_ENABLED", false) ? LayoutUtils.borderColor: Color.BLACK;

	     WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.dimAmount=.625f;
	        getWindow().setAttributes(lp);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// X button to close and restore the screen.
		Bitmap closeButton = LayoutUtils.loadCloseButton(this);
		int closeX = 0;
		int closeY = 0;
		if (closeButton != null) {
		  closeX = closeButton.getWidth();
		  closeY = closeButton.getHeight();
		}
		
		
		//Top most layout
		FrameLayout layoutTopMost = new FrameLayout(this);
		layoutTopMost.setId(1);
		layoutTopMost.setBackgroundColor(Color.TRANSPARENT);
		layoutTopMost.setClipChildren(false);
		layoutTopMost.setClipToPadding(false);
		// The frame is padded by half the button size per side, which matches the half-size offset
		// given to the button below.
		layoutTopMost.setPadding(closeX/2, closeY/2, closeX/2, closeY/2);

		// content
		LinearLayout layoutContent = new LinearLayout(this);
		layoutContent.setId(2);
		layoutContent.setBackgroundDrawable(LayoutUtils.createBorder(backgroundColor));
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setPadding(1,1,1,1);
		LayoutParams contentParams = new FrameLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		contentParams.setMargins(0, 0, 0, 0);

		// close button
		ImageView closeView = new ImageView(this);
		closeView.setImageBitmap(closeButton);
		closeView.setPadding(0, 0, 0, 0);
		closeView.setOnClickListener(new BannerCloseListener(this));

		// Align the X button to the upper right corner. Only deal with precision of half.
		LayoutParams buttonParams = new FrameLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);			
		buttonParams.gravity = Gravity.RIGHT;
		// Negative margins move the button up and right by half its size, using integer division,
		// so it overlaps the content's corner.
		buttonParams.setMargins(0, -(closeY/2), -(closeX/2), 0);

		setContentView(layoutTopMost);
		layoutTopMost.addView(layoutContent, contentParams);
		layoutTopMost.addView(closeView, buttonParams);
		// This call comes last because it finds the content layout by id 2 inside the view set
		// above.
		this.layoutBanner();
	}

	@Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Restoring WebView state");
    // onCreate runs before this method and sets webView through layoutBanner, so the saved WebView
    // state has a target.
    webView.restoreState(savedInstanceState);
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Saving WebView state");
    // Stores the WebView's state in the same bundle that onRestoreInstanceState reads back.
    webView.saveState(outState);
  }

  /**
   * Custom WebView that will scale without exceeding the parent.
   * 
   * Measured Dimensions: A dimension whose mode is EXACTLY is taken from the parent and the
   * other one follows the banner's aspect ratio.  If neither is EXACTLY then a scaling algorithm
   * fits the banner within the parent's size.
   */
  final class BannerWebView extends WebView {
    
    /**
     * Set only by onMeasure's unconstrained branch and read by onSizeChanged to choose which side
     * drives the zoom. It stays NONE if every measure pass has an EXACTLY side.
     */
    private LayoutUtils.ScaleType scaleType = LayoutUtils.ScaleType.NONE;
    private DisplayBannerActivity owner;
    /**
     * While this is 0, onSizeChanged tries again to set the zoom; after a non-zero value is
     * stored, it stops.
     */
    private int initialScale = 0;
      
      public BannerWebView(Context context) {
        super(context);
        owner = DisplayBannerActivity.this;
      }

      @Override
      public final void onMeasure(int widthMeasureSpec,
          int heightMeasureSpec) {
        
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        MessageQueue.logDebug(SdkConfig.LOG_SOURCE, String.format("onMeasure() MeasureSpec width=%d (%s) height=%d (%s)",
            parentWidth,
            MeasureSpec.toString(widthMeasureSpec),
            parentHeight,
            MeasureSpec.toString(heightMeasureSpec)));
        
        boolean isConstrainedWidth = widthMode == MeasureSpec.EXACTLY;
        boolean isConstrainedHeight = heightMode == MeasureSpec.EXACTLY;
       
        Double actualWidth = 0.0;
        Double actualHeight = 0.0;
        
        if (isConstrainedWidth || isConstrainedHeight) {
          
          if (isConstrainedWidth && isConstrainedHeight) {
            actualWidth = (double) parentWidth;
            actualHeight = (double) parentHeight;
            
          } else if (isConstrainedWidth) {
            actualWidth = (double) parentWidth;
            // Height keeps the banner's aspect ratio: a 320x50 banner with an exact width of 640
            // gives 50/(320/640) = 100.
            actualHeight = owner.height/(owner.width/actualWidth);
            
          } else {
            //isConstrainedHeight
            actualHeight = (double) parentHeight;
            // The same ratio works from the height: a 320x50 banner with an exact height of 100
            // gives 320/(50/100) = 640.
            actualWidth = owner.width/(owner.height/actualHeight); 
          }
          
        } else {
          //No constraints present, so scale computed and desired size computed iteratively.
          scaleType = LayoutUtils.computeScaleType(owner.width, owner.height, parentWidth, parentHeight);
            
          // The starting divisor depends on the scale type; the loop below then raises it until
          // the banner fits.
          double scale = 0.0;
            
          switch(scaleType) {
            case NONE: scale = 1.0;
                       break;
            // WIDTH starts at banner width over parent width, so a 640-wide banner in a 320 parent
            // starts at 2.0 and its width already fits.
            case WIDTH: scale = (double)owner.width/parentWidth;
                        break;
            case HEIGHT: scale = (double)owner.height/parentHeight;
                        break;
            default: throw new UnsupportedOperationException("Unsupported scaleType: " + scaleType);              
          }
            
          actualWidth = (double) owner.width;
          actualHeight = (double) owner.height;
          
          // The divisor only grows, in steps of 0.1, until both sides fit; a side of size 0 (not
          // known yet) bounds nothing. Example with NONE: banner 320x50 in a 300x400 parent fails
          // at 1.0 (320 > 300) and fits at 1.1, giving 290.9 x 45.45.
          while((parentWidth > 0 && actualWidth / scale > parentWidth) || (parentHeight > 0 && actualHeight / scale > parentHeight)) {
            scale += 0.1;
          }

          // The native size is divided by the final divisor; intValue then truncates, so 290.9 x
          // 45.45 is measured as 290 x 45.
          actualWidth = owner.width / scale;
          actualHeight = owner.height / scale;
          
        }

        super.setMeasuredDimension(actualWidth.intValue(), actualHeight.intValue());

        MessageQueue.logDebug(SdkConfig.LOG_SOURCE, String.format("onMeasure() New Width=%d New Height=%d",
            this.getMeasuredWidth(),
            this.getMeasuredHeight()));
      }

      @Override
      protected final void onSizeChanged(int currentWidth, int currentHeight, int oldWidth, int oldHeight) {
        
        // This runs only until a zoom is stored and only once the width is non-zero. A zero height
        // is passed on without setting the zoom, so a later call can try again.
        if (initialScale == 0 && currentWidth != 0) {

          if (currentHeight == 0) {
            MessageQueue.logDebug(SdkConfig.LOG_SOURCE, "onSizeChanged() height of 0 supplied");
            super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
            return;
          }
          
          Double scaleDouble = 0.0;
          
          switch(scaleType) {
            // NONE and WIDTH scale by width and HEIGHT by height; for example, a 320-wide banner
            // shown 290 wide gives 290/320 = 0.906.
            case NONE: scaleDouble = (double) currentWidth/owner.width;
                       break;
            case WIDTH: scaleDouble = (double) currentWidth/owner.width;
                        break;
            case HEIGHT: scaleDouble = (double) currentHeight/owner.height;
                        break;
            default: throw new UnsupportedOperationException("Unsupported scaleType: " + scaleType);              
          }
          
          scaleDouble *= 100.0;
          MessageQueue.logDebug(SdkConfig.LOG_SOURCE, 
                    String.format("onSizeChanged() Current w/h: %d/%d  Old w/h: %d/%d  Setting WebView scale size: %d",
                    currentWidth, currentHeight, oldWidth, oldHeight, scaleDouble.intValue())
          );
          
          // setInitialScale takes a percentage, hence the factor of 100; the 0.906 example becomes
          // 90 after truncation.
          int scale = scaleDouble.intValue();
          this.setInitialScale(scale);
          initialScale = scale;
          super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
          
        } else {
          super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
        }
        
      }
    }

}
