/*
 * Shows a page built from server-defined sections: HTML content, video, document lists and
 * Adaptive Cards, stacked in one vertical container. Sections come from AppDataCache or, if
 * nothing is cached, from a background API job. buildSections turns them into
 * CustomPageSectionModel entries in a TreeMap keyed by display order, and starts network requests
 * for URL modules and script cards, counting them in pendingRequestCount. Each network callback
 * adds its model and lowers the count, and renderSections runs once the count is zero. Card
 * actions return through onAction or the RunScript renderer, and a script run can replace a card
 * in place.
 */
package com.garlevio.android.voicestorm.custompage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.ErrorReportingWebViewClient;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.activity.WebActivity;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.CustomPageBinding;
import com.garlevio.android.voicestorm.databinding.CustomPageCardBinding;
import com.garlevio.android.voicestorm.databinding.CustomPageDocumentBinding;
import com.garlevio.android.voicestorm.databinding.CustomPageMediaBinding;
import com.garlevio.android.voicestorm.databinding.CustomPageWebBinding;
import com.garlevio.android.voicestorm.util.BitmapUtils;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiScriptRun;
import com.voicestorm.fiestanews.R;

import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IBaseActionElementRenderer;
import io.adaptivecards.renderer.IOnlineImageLoader;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.objectmodel.ActionElementParser;
import io.adaptivecards.objectmodel.ActionParserRegistration;
import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.AdaptiveCardParseWarningVector;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.ElementParserRegistration;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.JsonValue;
import io.adaptivecards.objectmodel.OpenUrlAction;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.objectmodel.ShowCardAction;
import io.adaptivecards.objectmodel.SubmitAction;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Adaptive Cards action handler for every rendered card, as the listener for document
 * sections, and as the Custom Tabs listener, whose callbacks are left empty here.
 */
public class CustomPageFragment extends SwipeProgressFragment implements DocumentsView.DocumentsEventListener, CustomTabHelper.CustomTabListener, io.adaptivecards.renderer.actionhandler.ICardActionHandler {
  @SuppressWarnings("FieldCanBeLocal")
  private static final String pageIdOverride = null;
  /**
   * Shared by every result dialog's text view in onPostURLRequest; the filter is constructed with
   * a limit of 180.
   */
  private static final InputFilter[] maxLengthFilters = new InputFilter[] { new ViewUtils.SurrogateSafeLengthFilter(180) };
  /**
   * Number of URL-module and script-card requests started by buildSections whose callbacks have
   * not yet arrived; rendering waits until it is back to zero.
   */
  private int pendingRequestCount = 0;
  CustomPageBinding binding;
  String pageId;
  boolean publicFeed;
  /**
   * Styling passed to every Adaptive Card render, deserialized from hostConfigJson.
   */
  HostConfig hostConfig;
  String hostConfigJson;
  public LinearLayout sectionContainer;
  /**
   * Keyed by displayOrder, so renderSections walks the sections in ascending order whatever order
   * sections or callbacks arrive in; a second section with the same order replaces the first.
   * Nothing here ever removes entries.
   */
  Map<Long, CustomPageSectionModel> sectionsByOrder = new TreeMap<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    binding = CustomPageBinding.inflate(inflater, container, false);
    setContentView(binding.getRoot());

    // Pull-to-refresh is turned off, so the swipe gesture never triggers a reload.
    swipeLayout.setEnabled(false);

    sectionContainer = binding.linearLayout;

    pageId = (pageIdOverride == null) ? getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.CustomPageId") : pageIdOverride;
    publicFeed = getActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.PublicFeed", false);

    hostConfigJson = RawResourceLoader.loadRawResource(getContext(), R.raw.host_config);

    // TextUtils.isEmpty also covers null, so a missing or empty resource falls back to a default
    // HostConfig instead of deserializing nothing.
    hostConfig = !TextUtils.isEmpty(hostConfigJson) ? HostConfig.DeserializeFromString(hostConfigJson) : new HostConfig();

    // A cached list skips the network entirely; only a null result, meaning nothing cached for
    // this page, triggers loadSectionsFromServer.
    List<DsApiCustomPageSection> cachedSections = AppDataCache.getCustomPageSections( pageId );

    if( cachedSections != null ) {
      buildSections(cachedSections);
    } else {
      loadSectionsFromServer();
    }

    return getRootView();
  }

  @Override
  public void onPause() {
    // Tells each direct MediaView child it is now invisible before the superclass pauses; other
    // section views and nested views are not touched.
    for( int index = 0; index < sectionContainer.getChildCount(); index++ ) {
      View child = sectionContainer.getChildAt( index );

      if( child instanceof MediaView ) {
        sectionContainer.getChildAt( index ).dispatchDisplayHint( View.INVISIBLE );
      }
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    // Mirrors onPause: direct MediaView children are told they are visible again.
    for( int index = 0; index < sectionContainer.getChildCount(); index++ ) {
      View child = sectionContainer.getChildAt( index );

      if( child instanceof MediaView ) {
        sectionContainer.getChildAt( index ).dispatchDisplayHint( View.VISIBLE );
      }
    }

    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Media views are released while the view hierarchy still exists, before the superclass tears
    // it down.
    for( int index = 0; index < sectionContainer.getChildCount(); index++ ) {
      View child = sectionContainer.getChildAt( index );

      if( child instanceof MediaView ) {
        ((MediaView)child).release();
      }
    }

    super.onDestroyView();
  }

  private void buildSections(List<DsApiCustomPageSection> sections) {
    StringBuilder script = new StringBuilder();

    // Removes any earlier views before sections are collected again; sectionsByOrder itself is not
    // cleared here.
    sectionContainer.removeAllViews();

    for( DsApiCustomPageSection section : sections ) {
      // Content, Video, StaticCard and DocumentModule sections are stored as they are. ScriptCard
      // and UrlModule sections may instead start a request whose callback stores the model later
      // under the same displayOrder. Types not listed here are ignored.
      switch( section.getType() ) {
        case Content:
          CustomPageSectionModel model = new CustomPageSectionModel();
          model.setSection( section );

          sectionsByOrder.put( section.displayOrder, model );
          break;

        case Video:
          model = new CustomPageSectionModel();
          model.setSection( section );

          sectionsByOrder.put( section.displayOrder, model );
          break;

        case ScriptCard:
          // A script card with no script id is dropped with no placeholder.
          if( !TextUtils.isEmpty(section.scriptId) ) {
            // Scripts only run for a logged-in user; the callback gets displayOrder first, then
            // the response.
            if( DsApiHelper.getInstance(getContext()).isLoggedIn() ) {
              CustomPageNetworkFragment.obtain( getFragmentManager() ).runScript(createCallback("onScriptCard").withArgs(section.displayOrder), section.scriptId, null);
              
              // Counted so that rendering waits for onScriptCard.
              pendingRequestCount++;
            } else {
              // When the user is logged out, a placeholder with null items renders as an error
              // card showing the unauthorized label.
              model = new CustomPageSectionModel();
              model.setType( DsApiEnums.CustomPageSectionTypeEnum.ScriptCard );
              model.setItems( null );
              model.setTitle( getString( R.string.unauthorized_script_card_label ) );
              
              sectionsByOrder.put( section.displayOrder, model );
            }
          }
          break;

        case StaticCard:
          model = new CustomPageSectionModel();
          model.setSection( section );

          sectionsByOrder.put( section.displayOrder, model );
          break;

        case UrlModule:
          // A URL module without a url is skipped; otherwise its card list arrives in
          // onURLConnection with displayOrder as the sort key.
          if( !TextUtils.isEmpty(section.url) ) {
            CustomPageNetworkFragment.obtain( getFragmentManager() ).loadUrl( createCallback( "onURLConnection" ).withArgs( section.displayOrder ), section.url );

            pendingRequestCount++;
          }
          break;

        case DocumentModule:
          model = new CustomPageSectionModel();
          model.setSection( section );

          sectionsByOrder.put( section.displayOrder, model );
          break;
      }
    }

    // With, for example, two script cards and one URL module, the count is 3 here, and rendering
    // happens in the last of those three callbacks instead.
    if( pendingRequestCount == 0 ) {
      // We don't have any pending requests, so we can just render the sections now.
      renderSections(sectionsByOrder);
    }
  }

  @CallbackKeep
  private void loadSectionsFromServer() {
    showStatus( getString( R.string.progress_bar_loading ), true );
    
    VoiceStormApp app = VoiceStormApp.fromContext( getContext() );
    app.getJobManager().addJobInBackground(
      new AbstractApiRequest<DsApiCustomPageSections>() {
        @Override
        public DsApiResponse<DsApiCustomPageSections> fetchResponse() {
          return DsApiRequests.requestCustomPageSections( pageId );
        }

        @Override
        protected void onSuccess() {
          // The response is cached before the sections are built.
          AppDataCache.setCustomPageSections( getResponse().result );
          buildSections( getResponse().result.sections );
        }

        @Override
        protected void onFailure() {
          // If handleErrors does not deal with the failure, the status area shows a message built
          // from the response error instead of the progress indicator.
          if( !handleErrors( false, null, createCallback( "loadSectionsFromServer" ) ) ) {
            showStatus(ErrorMessages.buildMessage(getActivity(), null, getResponse().error), false);
          }
        }
      }
    );
  }

  @CallbackKeep
  private void onURLConnection(long sortOrder, ArrayList<String> cards) {
    CustomPageSectionModel model = new CustomPageSectionModel();
    model.setType( DsApiEnums.CustomPageSectionTypeEnum.UrlModule );
    model.setItems( cards );
    model.setSortOrder(sortOrder);

    sectionsByOrder.put( sortOrder, model );

    // Each callback lowers the count once, and only the callback that brings it to zero renders,
    // so the page stays unrendered until every started request has called back.
    pendingRequestCount--;

    if( pendingRequestCount == 0 ) {
      renderSections(sectionsByOrder);
    }
  }

  @CallbackKeep
  private void onScriptCard(long sortOrder, DsApiResponse<DsApiScriptRun> response) {
    // Only a successful response is parsed, its result data turned into a list of card strings; a
    // failure leaves the items null.
    ArrayList<String> cardList = DsApiUtils.isSuccessful(response) ? Utilities.parseCardList(response.result.data.toString()) : null;

    CustomPageSectionModel model = new CustomPageSectionModel();
    model.setType( DsApiEnums.CustomPageSectionTypeEnum.ScriptCard );
    model.setItems( cardList );
    // This title is shown only when items are null or empty, as the error text in renderSections.
    model.setTitle( getString( R.string.invalid_adaptive_cards_json_label ) );
    model.setSortOrder(sortOrder);

    sectionsByOrder.put( sortOrder, model );

    pendingRequestCount--;

    if( pendingRequestCount == 0 ) {
      renderSections(sectionsByOrder);
    }
  }

  /**
   * Hides the status indicator and rebuilds the container from scratch, appending one view group
   * per model in ascending display order.
   */
  private void renderSections(Map<Long, CustomPageSectionModel> sectionsByOrder) {
    showStatus( null, false );

    sectionContainer.removeAllViews();

    for( CustomPageSectionModel section : sectionsByOrder.values() ) {
      switch( section.getType() ) {
        case Content:
          // Content: raw HTML is loaded into a WebView, and any link the page tries to follow
          // opens in WebActivity instead, carrying the publicFeed flag.
          CustomPageWebBinding webBinding = CustomPageWebBinding.inflate( LayoutInflater.from( getContext() ), sectionContainer, true );
          WebView webView = webBinding.webView;

          webView.loadData(section.getSection().content, "text/html", "utf-8");
          webView.setWebViewClient( new ErrorReportingWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
              Intent intent = new Intent( getContext(), WebActivity.class );
              intent.putExtra( "com.garlevio.android.voicestorm.PostUrl", request.getUrl().toString() );
              intent.putExtra( "com.garlevio.android.voicestorm.PublicFeed", publicFeed );

              startActivity( intent );

              // Returning true stops the WebView from navigating itself.
              return true;
            }
          } );

          break;

        case UrlModule:
          // Each card string becomes its own card view; index -1 means append at the end.
          if( section.items != null && section.items.size() > 0 ) {
            for( String cards : section.getItems() ) {
              renderAdaptiveCard(cards, -1);
            }
          } else {
            showInvalidCardsError();
          }
          break;

        case ScriptCard:
          if( section.items != null && section.items.size() > 0 ) {
            for( String cards : section.getItems() ) {
              renderAdaptiveCard( cards, -1 );
            }
          } else {
            // The title holds the unauthorized or invalid-cards text set when the model was
            // created.
            showErrorMessage(section.title);
          }
          break;

        case StaticCard:
          // Only the first card is rendered: data[0] as JSON when data is present, otherwise
          // cards[0].
          renderAdaptiveCard(section.getSection().data != null ? section.getSection().data.get( 0 ).toString() : section.getSection().cards.get( 0 ), -1);
          break;

        case Video:
          PostMediaItem mediaItem = new PostMediaItem();
          // The preview image is chosen from, or made from, the section's images for the screen
          // width.
          mediaItem.imageInfo = DsApiUtils.getOrCreatePostImage( section.getSection().images, getHostActivity().getScreenWidth() );

          // The first media item that matches decides the source. A playable hosted item selects
          // hosted media from the whole list, and a YouTube URL selects YouTube media and builds
          // embed HTML from its video id. If none match, media stays unset and only the image is
          // bound.
          for( DsApiPostMedia media : section.getSection().media ) {
            if( VideoPostHelper.HostedVideoSource.isPlayableMedia( media ) ) {
              mediaItem.media = VideoPostHelper.HostedVideoSource.selectMediaFrom( section.getSection().media, getHostActivity().getScreenWidth() );
              break;
            } else if( VideoPostHelper.YouTubeVideoSource.isYouTubeUrl( media.url ) ) {
              mediaItem.media = VideoPostHelper.YouTubeVideoSource.selectMediaFrom( section.getSection().media, getHostActivity().getScreenWidth() );
              mediaItem.embedHtml = VideoPostHelper.YouTubeVideoSource.buildEmbedHtml( VideoPostHelper.YouTubeVideoSource.extractVideoId( mediaItem.media ) );
              break;
            }
          }

          MediaView mediaView;
          CustomPageMediaBinding mediaBinding = CustomPageMediaBinding.inflate( LayoutInflater.from( getContext() ), sectionContainer, true );

          // Fullscreen requests open the view through MediaView.openFullscreen, and leaving
          // fullscreen finishes the open FullscreenWebViewActivity.
          if( (mediaView = mediaBinding.mediaView) != null ) {
            mediaView.bindMedia(mediaItem);
            mediaView.setFullScreenListener(new FullscreenChromeClient.FullscreenListener() {
              @Override
              public boolean acceptCustomView(View view) {
                return MediaView.openFullscreen(getContext(), mediaView, view, null);
              }

              @Override
              public void onExitFullScreen(View bitmapView) {
                FullscreenWebViewActivity.finishOpenInstance();
              }
            });
          }

          break;

        case DocumentModule:
          // A section without documents adds no view. The title row is hidden, and clicks come
          // back to onDocumentClicked.
          if( section.section.documents != null ) {
            ArrayList<DsApiDocumentInfo> documentList = section.section.documents;
            CustomPageDocumentBinding binding = CustomPageDocumentBinding.inflate( LayoutInflater.from( getContext() ), sectionContainer, true );
            binding.documentsView.setDocuments( documentList );
            binding.documentsView.setTitleViewVisibility( View.GONE );
            binding.documentsView.setEventListener( this );
          }
          break;
      }
    }
  }

  private void showInvalidCardsError() {
    showErrorMessage(getString(R.string.invalid_adaptive_cards_json_label));
  }

  /**
   * Appends a card layout that shows only the message text, hiding the area where a rendered card
   * would go.
   */
  private void showErrorMessage(String message) {
    CustomPageCardBinding cardBinding = CustomPageCardBinding.inflate(LayoutInflater.from(getContext()), sectionContainer, true);
    cardBinding.invalidAdaptiveCard.setVisibility(View.VISIBLE);
    cardBinding.invalidAdaptiveCard.setText(message);
    cardBinding.sectionAdaptiveCard.setVisibility(View.GONE);
  }

  /**
   * With index -1, a new card is appended. Any other value replaces the direct child of
   * sectionContainer at that index, for example the card at 3 after a script run. The final index
   * is handed to RunScriptRenderer, so RunScript buttons on this card know which slot to replace.
   */
  private void renderAdaptiveCard(String cards, int index ) {
    ActionParserRegistration actionParserRegistration = new ActionParserRegistration();
    // Registers the parser for the custom Action.DySi.RunScript type, so such actions deserialize
    // as RunScriptAction.
    actionParserRegistration.AddParser("Action.DySi.RunScript", new RunScriptParser());

    CustomPageCardBinding cardBinding;

    if( index != -1 ) {
      View replacementCard   = sectionContainer.getChildAt( index );
      ViewGroup parent       = (ViewGroup) replacementCard.getParent();
      // The new card goes back in at the removed card's index, keeping its place among its
      // siblings; the parent's margins are then set to zero.
      int childIndex         = parent.indexOfChild( replacementCard );
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
      
      parent.removeView(replacementCard);
      
      cardBinding = CustomPageCardBinding.inflate(LayoutInflater.from(getContext()), parent, false);
      
      parent.addView(cardBinding.getRoot(), childIndex);

      layoutParams.setMargins( 0, 0, 0, 0 );
      parent.setLayoutParams( layoutParams );
    } else {
      cardBinding = CustomPageCardBinding.inflate(LayoutInflater.from(getContext()), sectionContainer, true);
      // The appended card's position, used by any RunScript button on it.
      index = sectionContainer.indexOfChild(cardBinding.getRoot());
    }

    ParseResult result = null;

    try {
      // Parsed with the version string 1.1. An IOException leaves result null, which shows the
      // invalid-card label instead.
      result = AdaptiveCard.DeserializeFromString( cards, "1.1", null, actionParserRegistration);
    } catch (IOException e) {
      e.printStackTrace();
    }

    if( result != null ) {
      AdaptiveCard adaptiveCard = result.GetAdaptiveCard();

      // The registration is a shared singleton: the image loader and action renderer set here
      // apply to this render and stay registered afterwards.
      io.adaptivecards.renderer.registration.CardRendererRegistration adaptiveCardRenderer = io.adaptivecards.renderer.registration.CardRendererRegistration.getInstance();

      final BitmapFactory.Options options = new BitmapFactory.Options();

      // Card images are downloaded and decoded through loadCardImage, with one Options object
      // shared by this card's images.
      adaptiveCardRenderer.registerOnlineImageLoader( (url, imageXamlCallback) -> loadCardImage(adaptiveCardRenderer, options, url, imageXamlCallback) );

      IBaseActionElementRenderer baseRenderer = adaptiveCardRenderer.getActionRenderer();

      // The renderer in place before this call becomes the delegate, so standard actions render as
      // before and only RunScript actions get the custom button.
      adaptiveCardRenderer.registerActionRenderer( new RunScriptRenderer(baseRenderer, index) );

      // Passing this as the handler routes the card's actions to onAction.
      View renderedCardView = io.adaptivecards.renderer.AdaptiveCardRenderer.getInstance().render( getContext(), getFragmentManager(), adaptiveCard, this, hostConfig ).getView();

      cardBinding.sectionAdaptiveCard.addView(renderedCardView);

      cardBinding.invalidAdaptiveCard.setVisibility( View.GONE );
    } else {
      cardBinding.invalidAdaptiveCard.setVisibility( View.VISIBLE );
    }
  }

  /**
   * Downloads the image bytes and decodes them with a sample size computed from the URL, using the
   * screen width for both width and height; a sample size of 2, for example, halves each
   * dimension. Returns null when the registry has no online loader, nothing was downloaded,
   * decoding fails or memory runs out. IO and URI errors from the download are thrown to the
   * caller.
   */
  private io.adaptivecards.renderer.http.HttpRequestResult<Bitmap> loadCardImage(io.adaptivecards.renderer.registration.CardRendererRegistration adaptiveCardRenderer, BitmapFactory.Options options, String url, GenericImageLoaderAsync imageXamlCallback) throws IOException, URISyntaxException {
    IOnlineImageLoader imageLoader = adaptiveCardRenderer.getOnlineImageLoader();

    if( imageLoader != null  ) {
      io.adaptivecards.renderer.http.HttpRequestResult<Bitmap> imageSet = null;

      try {
        byte[] imageBuffer = io.adaptivecards.renderer.http.HttpRequestHelper.get(url);

        if (imageBuffer != null) {
          options.inSampleSize = BitmapUtils.calculateSampleSizeFromUrl( url, getHostActivity().getScreenWidth(), getHostActivity().getScreenWidth() );
          // Decodes the actual pixels rather than only reading the bounds.
          options.inJustDecodeBounds = false;

          Log.d( "CustomPageFragment", "Bitmap Sample Size: " + options.inSampleSize );
          Bitmap image = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length, options);
          if (image != null) {
            imageSet = new io.adaptivecards.renderer.http.HttpRequestResult<>(image);
          }
        }
      } catch( OutOfMemoryError err ) {
        Log.e( "CustomPageFragment", "OutOfMemoryError for: " + url, err );
      }

      return imageSet;
    }
    return null;
  }

  /**
   * Media events from cards need no handling here.
   */
  @SuppressWarnings("EmptyMethod")
  @Override
  public void onMediaPlay(BaseCardElement cardElement, RenderedAdaptiveCard adaptiveCardRendererContext) {

  }

  @SuppressWarnings("EmptyMethod")
  @Override
  public void onMediaStop(BaseCardElement cardElement, RenderedAdaptiveCard adaptiveCardRendererContext) {

  }

  /**
   * Called by the renderer for card actions. RunScript buttons never reach this method, because
   * RunScriptRenderer gives them their own click listener.
   */
  @Override
  public void onAction(BaseActionElement actionElement, RenderedAdaptiveCard renderContext) {
      ActionType actionType = actionElement.GetElementType();
  
      switch (actionType) {
        case ShowCard:
          showCardAction(actionElement, renderContext);
          break;
  
        case Submit:
          submitAction(actionElement, renderContext);
          break;
  
        case OpenUrl:
          openUrlAction(actionElement, renderContext);
          break;
  
        default:
          // Ignore other types of actions.
          break;
      }
  }

  /**
   * Gets the Java ShowCardAction either by a plain cast or through dynamic_cast, and throws
   * InternalError if neither works. The nested card reaches the ShowCard screen through
   * AppDataCache, stored before that screen is started.
   */
  private void showCardAction(BaseActionElement actionElement, RenderedAdaptiveCard renderContext) {
    ShowCardAction action = null;

    if( actionElement instanceof ShowCardAction ) {
      action = (ShowCardAction) actionElement;
    } else {
      action = ShowCardAction.dynamic_cast( actionElement );
      
      if( action == null ) {
        throw new InternalError( "Unable to convert BaseActionElement to ShowCardAction object model." );
      }
    }

    AppDataCache.setAdaptiveCard(action.GetCard());

    ScreenNavigator.startActivity(getActivity(), ScreenNavigator.Screen.ShowCard);
  }

  /**
   * Opens the action URL in a Custom Tab themed with the app colour and an arrow close icon. A new
   * CustomTabHelper is created and bound to the host activity on each click.
   */
  private void openUrlAction(BaseActionElement openUrlActionElement, RenderedAdaptiveCard renderContext) {
    OpenUrlAction action = null;

    if( openUrlActionElement instanceof OpenUrlAction ) {
      action = (OpenUrlAction) openUrlActionElement;
    } else {
      action = OpenUrlAction.dynamic_cast( openUrlActionElement );
      
      if( action == null ) {
        throw new InternalError( "Unable to convert BaseActionElement to OpenUrlAction object model." );
      }
    }

    CustomTabHelper customTabHelper = new CustomTabHelper( this );
    customTabHelper.bindService(getHostActivity());

    CustomTabsIntent customTabsIntent = customTabHelper.newIntentBuilder()
            .setToolbarColor( VoiceStormApp.getThemeColor() )
            .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow))
            .build();
    customTabHelper.launchUrl( getActivity(), customTabsIntent, action.GetUrl() );
  }

  /**
   * Custom Tab service, tab and page events need no handling here.
   */
  @Override
  public void onServiceConnected() {

  }

  @Override
  public void onServiceDisconnected() {

  }

  @Override
  public void onTabShown() { }

  @Override
  public void onClick(View view) { }

  @Override
  public void onTabHidden() { }

  @Override
  public void onPageStarted() { }

  @Override
  public void onPageFinished() { }

  /**
   * Reads the submit settings from the action's data JSON and the card's current input values,
   * then posts the form. The callback gets the settings map so it can pick the success or error
   * message.
   */
  private void submitAction(BaseActionElement actionElement, RenderedAdaptiveCard renderContext) {
    SubmitAction action = null;

    if( actionElement instanceof SubmitAction ) {
      action = (SubmitAction) actionElement;
    } else {
      action = SubmitAction.dynamic_cast( actionElement );
      
      if( action == null ) {
        throw new InternalError( "Unable to convert BaseActionElement to ShowCardAction object model." );
      }
    }

    HashMap<String, String> submitFields = parseSubmitFields(action.GetDataJson());

    // The inputs map's text form loses its braces, so {name=Ann, age=30} becomes name=Ann, age=30;
    // braces inside values are removed too.
    String formData = renderContext.getInputs().toString().replace("{", "").replace("}", "");

    CustomPageNetworkFragment.obtain(getFragmentManager()).submitForm( createCallback("onPostURLRequest").withArgs(submitFields), submitFields, formData );
  }

  /**
   * Copies only submitUrl, scriptId, successMessage and errorMessage from the nested dysi object,
   * so {"dysi":{"scriptId":"7"}} gives one entry. Missing keys are simply absent. Malformed JSON
   * or a missing dysi object logs the exception and returns what was gathered so far, which may be
   * nothing.
   */
  private HashMap<String, String> parseSubmitFields(String jsonData) {
    HashMap<String, String> fields = new HashMap<>();

    try {
      JSONObject jsonObject = new JSONObject( jsonData );
      JSONObject action = jsonObject.getJSONObject( "dysi" );

      if( action.has( "submitUrl" ) ) {
        fields.put( "submitUrl", action.getString( "submitUrl" ) );
      }

      if( action.has( "scriptId" ) ) {
        fields.put( "scriptId", action.getString( "scriptId" ) );
      }

      if( action.has( "successMessage" ) ) {
        fields.put( "successMessage", action.getString( "successMessage" ) );
      }

      if( action.has( "errorMessage" ) ) {
        fields.put( "errorMessage", action.getString( "errorMessage" ) );
      }
    } catch(JSONException e) {
      e.printStackTrace();
    }

    return fields;
  }

  @CallbackKeep
  private void onPostURLRequest(HashMap<String, String> extras, int responseCode ) {
    String title;
    String message;

    // Any 2xx code counts as success: 200 and 299 pick the success title and successMessage, while
    // 199 or 300 pick the error pair. The message is null when the data JSON lacked that key.
    if (200 <= responseCode && 300 > responseCode) {
      title   = getResources().getString( R.string.success);
      message = extras.get( "successMessage" );
    } else {
      title   = getResources().getString( R.string.error);
      message = extras.get( "errorMessage" );
    }

    TextView textView = ViewUtils.createNormalText( getContext(), message );
    // The filters are set before the text, so the text passes through them.
    textView.setFilters( maxLengthFilters );
    textView.setText( message );

    // Not cancelable, so the dialog closes only through OK.
    new StyledAlertDialogBuilder( getContext() )
            .setTitle(title)
            .setView( textView ).setPositiveButton(R.string.ok, null)
            .setCancelable( false )
            .create()
            .show();
  }

  @Override
  public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo ) {
    // Document downloads are handled by PostActionFragment.
    PostActionFragment.obtain( getFragmentManager() ).downloadDocument( documentInfo );
  }

  @Override
  public void onTitleClicked(DocumentsView documentsView) {
    // Ignore
  }

  /**
   * withSubmitOptions is the data string kept as the RunScriptAction's script id, parsed here as
   * dysi settings. The card inputs go to the script as a JSON object, and position and
   * errorMessage travel on to onRunScriptCard.
   */
  private void runScriptCard(Map<String, String> dataMap, String withSubmitOptions, int position ) {
    HashMap<String, String> fields = parseSubmitFields( withSubmitOptions );

    String scriptId     = fields.get( "scriptId" );
    String errorMessage = fields.get( "errorMessage" );

    CustomPageNetworkFragment.obtain( getFragmentManager() ).runScript( createCallback( "onRunScriptCard" ).withArgs( position, errorMessage ), scriptId, Utilities.toJsonObject( dataMap ) );
  }

  @CallbackKeep
  private void onRunScriptCard(int position, String errorMessage, DsApiResponse<DsApiScriptRun> response) {
    // A failed run gives null, which leads to the error dialog below.
    ArrayList<String> cardList = DsApiUtils.isSuccessful( response ) ? Utilities.parseCardList(response.result.data.toString()) : null;

    // Render the card on the page
    if( cardList != null && !cardList.isEmpty() ) {
      // Only the first returned card replaces the card at position; any further cards are ignored.
      renderAdaptiveCard( cardList.get( 0 ), position );
    } else {
      // Show error.
      new StyledAlertDialogBuilder( getContext() )
              .setTitle(R.string.error)
              .setMessage(errorMessage == null ? getString(R.string.error_default) : errorMessage).setPositiveButton(R.string.ok, null)
              .create()
              .show();
    }
  }

  /**
   * Non-static, so its buttons can call runScriptCard on this fragment; position is the
   * sectionContainer child index of the card being rendered.
   */
  public class RunScriptRenderer implements IBaseActionElementRenderer {
    private IBaseActionElementRenderer delegate;
    private int position;

    public RunScriptRenderer( IBaseActionElementRenderer delegate, int position ) {
      this.delegate = delegate;
      this.position = position;
    }

    @Override
    public Button render(RenderedAdaptiveCard renderContext, Context context, FragmentManager fragmentManager, ViewGroup viewGroup, BaseActionElement baseActionElement, io.adaptivecards.renderer.actionhandler.ICardActionHandler actionCollectionControl, HostConfig hostConfig) {
      // findImplObj yields the Java object behind the element, so a RunScriptAction made by
      // RunScriptParser can be recognised.
      BaseActionElement baseElement = baseActionElement.findImplObj();
      
      // Both the type string and the Java class must match; any other action goes to the delegate.
      if( baseElement.GetElementTypeString().equals( "Action.DySi.RunScript" ) && baseElement instanceof RunScriptAction ) {
        String title        = baseElement.GetTitle();
        baseElement.GetAdditionalProperties();
        String scriptId     = ((RunScriptAction)baseElement).getScriptId();

        Button button = new Button( context );
        button.setText( title );
        // Inputs are read at click time, so the script receives the current values.
        button.setOnClickListener( view -> runScript(renderContext, scriptId, view) );
        viewGroup.addView( button );

        return button;
      }

      return delegate.render( renderContext, context, fragmentManager, viewGroup, baseActionElement, actionCollectionControl, hostConfig );
    }

    private void runScript(RenderedAdaptiveCard renderContext, String dataScriptId, View view ) {
      Map<String, String> inputs = renderContext.getInputs();

      runScriptCard( inputs, dataScriptId, position );
    }
  }

  /**
   * Builds a RunScriptAction from the raw JSON of a custom action, reading type, title and data.
   * The data string is kept as the script id and later parsed as dysi settings. A missing key
   * stops reading at that point and logs the exception, leaving the later fields unset.
   */
  public static class RunScriptParser extends ActionElementParser {
    @Override
    public BaseActionElement Deserialize(ElementParserRegistration elementParserRegistration, ActionParserRegistration actionParserRegistration, AdaptiveCardParseWarningVector parseWarnings, JsonValue value) {
      RunScriptAction action = new RunScriptAction(ActionType.Custom);
      // The id is fixed to the type name rather than taken from the JSON.
      action.SetId("Action.DySi.RunScript");

      try {
        JSONObject objData  = new JSONObject(value.getString());

        action.SetElementTypeString( objData.getString( "type" ) );
        action.SetTitle(objData.getString("title"));
        action.setScriptId(objData.getString("data"));
      } catch( JSONException e ) {
        e.printStackTrace();
      }

      return action;
    }
  }

  /**
   * Holds the data string from the action JSON in scriptId, which is null until setScriptId is
   * called.
   */
  public static class RunScriptAction extends BaseActionElement {
    private String scriptId;

    public RunScriptAction(ActionType baseType) {
      super(baseType);
    }
  
    public String getScriptId() {
      return scriptId;
    }
  
    public void setScriptId(String scriptId) {
      this.scriptId = scriptId;
    }
  }
}
