/*
 * Shows the about page in a WebView, sized and centred in the screen area below the header, and
 * sends link taps out of the WebView. onViewCreated calls init, which lays out the content first
 * and then configures and loads the web view. Both steps read getView, so they can only run after
 * the view exists. The page path and the support mail address come from string resources. A tap on
 * the mail link opens the support mail through ShareUtils, and any other link opens an ACTION_VIEW
 * intent.
 */
package com.syvinor.kidsongslcv.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.ShareUtils;

import app.core.LayoutParamsHelper;

import app.drawable.DrawableManager;

import app.drawable.ResourceManager;

import app.resources.ResourceIds;

public final class AboutFragment extends BaseFragment {

   public static final String TAG = "AboutFragment";

   public static final AboutFragment.Companion Companion = new AboutFragment.Companion();

   /**
    * Layout is applied before the page loads, so the WebView already has its final size and
    * background.
    */
   private final void init() {
      this.setContentParams();
      this.loadContent();
   }

   @SuppressLint({"SetJavaScriptEnabled"})
   private final void loadContent() {
      // The view is looked up again by this id for every later call, and the settings changes are
      // skipped when no WebView is found.
      int webViewId = ResourceIds.webView;
      WebView webView = (WebView)this.getView().findViewById(webViewId);
      WebSettings settings;
      if (webView != null) {
         settings = webView.getSettings();
      } else {
         settings = null;
      }

      if (settings != null) {
         settings.setDomStorageEnabled(true);
      }

      if (settings != null) {
         settings.setAllowFileAccess(true);
      }

      if (settings != null) {
         settings.setJavaScriptEnabled(true);
      }

      if (settings != null) {
         // -1 is WebSettings.LOAD_DEFAULT. The overscroll mode 2 set next is
         // View.OVER_SCROLL_NEVER.
         settings.setCacheMode(-1);
      }

      ((WebView)this.getView().findViewById(webViewId)).setOverScrollMode(2);
      ((WebView)this.getView().findViewById(webViewId)).loadUrl(ResourceManager.Companion.getString$default(ResourceManager.Companion, this.getContext(), R.string.path_about_htm, null, 4, null));
      ((WebView)this.getView().findViewById(webViewId)).setWebViewClient(new WebViewClient() {
         // The WebResourceRequest overload is used from API 24 on. Returning true stops the
         // WebView from loading the link itself, so each non-null link leaves the page. A null URL
         // returns false and lets the WebView handle it.
         @Override
         @TargetApi(24)
         public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            boolean Mail;
            if (url != null) {
               // The support mail link opens the mail composer, any other link an external viewer
               if (url.equals(Uri.parse(ResourceManager.Companion.getString$default(ResourceManager.Companion, AboutFragment.this.getContext(), R.string.txt_mail_syvinor, null, 4, null)))) {
                  ShareUtils.Companion.sendSupportMail(AboutFragment.this.getActivity());
               } else {
                  Context activity = AboutFragment.this.getActivity();
                  if (activity != null) {
                     activity.startActivity(new Intent("android.intent.action.VIEW", url));
                  }
               }
               Mail = true;
            } else {
               Mail = false;
            }

            return Mail;
         }

         // The string overload is used on platforms below API 24 and applies the same rule by
         // comparing the raw URL text with the mail resource.
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean Mail;
            if (url != null) {
               if (url.equals(ResourceManager.Companion.getString$default(ResourceManager.Companion, AboutFragment.this.getContext(), R.string.txt_mail_syvinor, null, 4, null))) {
                  ShareUtils.Companion.sendSupportMail(AboutFragment.this.getActivity());
               } else {
                  Context activity = AboutFragment.this.getActivity();
                  if (activity != null) {
                     activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                  }
               }
               Mail = true;
            } else {
               Mail = false;
            }

            return Mail;
         }
      });
   }

   /**
    * Example with a 1000x2000 screen and a 200 header: available height 1800, content 1710 high
    * with a 45 vertical offset, 950 wide with a 25 horizontal offset. The WebView gets 855x1539.
    * The corner radius comes from width only: 1000*0.95*0.42 gives about 399.
    */
   private final void setContentParams() {
      int screenHeight = DeviceScreen.Height;
      LayoutParamsHelper helper = LayoutParamsHelper.INSTANCE;
      int availableHeight = screenHeight - helper.headerHeight();
      int contentHeight = (int)((float)availableHeight * 0.95F);
      int screenWidth = DeviceScreen.Width;
      int contentWidth = (int)((float)screenWidth * 0.95F);
      helper.setRelativeParams((RelativeLayout)this.getView().findViewById(ResourceIds.content_area), contentWidth, contentHeight, (int)((float)(screenWidth - contentWidth) / 2.0F), (int)((float)(availableHeight - contentHeight) / 2.0F));
      int webViewId = ResourceIds.webView;
      helper.setRelativeParams((WebView)this.getView().findViewById(webViewId), (int)((float)contentWidth * 0.9F), (int)((float)contentHeight * 0.9F));
      float cornerRadius = (float)(DeviceScreen.Width * 0.95 * 0.42F);
      ((WebView)this.getView().findViewById(webViewId)).setBackground(DrawableManager.DrawableBuilder.getRoundedDrawable$default(DrawableManager.Companion, ResourceManager.Companion.getColor(this.getContext(), R.color.whitemain), cornerRadius, null, 4, null));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated without attaching it, because the fragment manager adds it to the
      // container itself.
      return inflater.inflate(R.layout.fragment_about, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Runs after super.onViewCreated, when getView already returns the inflated layout that init
      // reads.
      this.init();
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
