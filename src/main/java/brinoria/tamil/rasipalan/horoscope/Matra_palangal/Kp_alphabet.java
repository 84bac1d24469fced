/*
 * Shows category-grouped text entries read from a local SQLite table named kp, in a horizontal
 * pager with one page per category. Every page's list shows the entries of the category at the
 * scroll position. Tapping an entry opens a full-screen dialog with its own pager over the same
 * shared list, with arrow, copy and share controls. Sharing lists the apps that accept plain-text
 * sends and wraps the text in fixed header and footer text. Banner and exit interstitial ads load
 * only with a network, the interstitial on every fifth such visit, and back then asks for
 * confirmation.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.kp.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

/**
 * onCreate fills categories and palanList before any adapter is built, because the pager, list and
 * dialog adapters all read those two lists.
 */
public class Kp_alphabet extends AppCompatActivity {

	// Members
	ListView pagerList;
	/**
	 * Holds only the list adapter made by the latest PalanPagerAdapter.instantiateItem call, so
	 * earlier pages keep adapters this field no longer points to.
	 */
	PalanListAdapter alphabetAdapter;
	
    /**
     * Opened in onCreate with mode 0 (private) and closed in onDestroy; categoryCursor reads from
     * it.
     */
    SQLiteDatabase database;
    Cursor categoryCursor;
    /**
     * Stays null unless loadExitAd ran during this visit; the back callback branches on that.
     */
    private MaxInterstitialAd exitAd;
    /**
     * Entry texts, which may hold HTML, from the palan column of one category at a time. It is
     * cleared and refilled in place and never replaced, so every adapter that holds a reference to
     * it sees the new contents after a notify.
     */
    ArrayList palanList = new ArrayList();
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Category names in query order, with the excluded category appended last; index i is page i
     * of mainPager.
     */
    ArrayList categories = new ArrayList();
    ViewPager mainPager;
    ViewPager dialogPager;
    DatabaseHelper dbHelper;
    Toolbar toolbar;
    TextView headerText;
    ImageView shareButton;
    ImageView rightButton,leftButton,backButton,copyButton,dialogShareButton,dialogCloseButton;
    TextView titleText;
    /**
     * Comes from dbHelper, not from database; each scroll callback closes it and replaces it with
     * a new query result.
     */
    Cursor palanCursor;
    TextView countText;
    /**
     * Reread from queryShareTargets each time a share dialog opens; ShareAppAdapter and the
     * item-click handlers index into whichever list is current.
     */
    List shareTargets;
	LinearLayout adsContainer;
    
    String title;
    /**
     * Used only for the interstitial visit counter, while prefs holds the dialog page positions.
     */
    PrefsHelper adPrefs = new PrefsHelper();


    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed()  {

            // exitAd is non-null only on visits where loadExitAd ran. In that case back asks for
            // confirmation first. "Yes" shows the interstitial when it is ready and the activity
            // finishes from onAdHidden, otherwise it finishes at once; "No" just closes the dialog
            // and stays on this screen. With no exit ad,
            // back finishes at once.
            if (exitAd != null) {
                final Dialog dialog = new Dialog(Kp_alphabet.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button ok = (Button) dialog.findViewById(R.id.yes_btn);
                Button cancel = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView tv = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                ok.setText("ஆம்");
                cancel.setText("இல்லை");
                dialog.show();
                ok.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                cancel.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else {
                finish();

            }
        }
    };

	@Override
    public void onResume() {
		super.onResume();
    }

    /**
     * categoryCursor is closed before database, the connection it reads from; palanCursor belongs
     * to dbHelper and is closed alongside.
     */
    @Override
    protected void onDestroy() {
        palanCursor.close();
        categoryCursor.close();
        database.close();
        super.onDestroy();
    }
    
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kp_alphabet);
        // Registering with this activity as owner ties the callback to its lifecycle; the toolbar
        // back image routes through the same dispatcher, so both paths reach the same confirmation
        // logic.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        toolbar = findViewById(R.id.toolbar1);
        headerText = findViewById(R.id.txt1);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.img_back);
        titleText = findViewById(R.id.textview);
        adsContainer=findViewById(R.id.ads_lay);
       loadBanner();
      	
		if (HoroscopeUtils.isNetworkAvailable(Kp_alphabet.this)){
			// Counts visits made while a network is available. Starting from a stored 0, visits
			// store 1, 2, 3 and 4, and the visit that reads 4 resets it to 0 and loads the exit
			// ad, so the ad is requested on every fifth such visit.
			int load = adPrefs.getInt(Kp_alphabet.this, "content_intertial_show");
			if(load == 4)
			{
				adPrefs.putInt(Kp_alphabet.this, "content_intertial_show", 0);
				loadExitAd();
			}
			else {
				load = load + 1;
				adPrefs.putInt(Kp_alphabet.this, "content_intertial_show", load);
			}
		}

	  // The val extra is only the initial title; onPageSelected later replaces it with the
	  // category name.
	  title = getIntent().getStringExtra("val");
      // Defaults to 0 and serves as both the category index and the starting page; it must be
      // below categories.size() or categories.get throws.
      Integer position = getIntent().getIntExtra("position",0);
      dbHelper = new DatabaseHelper(this);
      database = openOrCreateDatabase("palli.db", 0, null);
      // The query has no ORDER BY, so category order is whatever SQLite returns, and the excluded
      // category is left out here so it can go last.
      categoryCursor = database.rawQuery("SELECT distinct category FROM kp WHERE not category= 'மற்றவைகள்'",null);
      if(categoryCursor.getCount()!=0)
      {
          categories.clear();

          for(int i=0; i<categoryCursor.getCount();i++)
          {
              categoryCursor.moveToPosition(i);
              categories.add(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("category")));

          }
          // Appended only when the query found at least one other category; with an empty result
          // categories stays empty and the pager has no pages.
          categories.add("மற்றவைகள்");
      }

      // Loads the starting category's entries before the adapters exist, so the first pages show
      // content without waiting for a scroll.
      palanCursor = dbHelper.query("select * from kp where category='"+categories.get(position)+"'");
      System.out.println("ddddddddddd  "+ categories.get(position));
       Log.e("st65", String.valueOf(palanCursor.getCount()));
      palanList.clear();

		// Reads rows by absolute position, so list index i matches cursor row i.
		for (int i = 0;i<palanCursor.getCount(); i++) {
			palanCursor.moveToPosition(i);

			palanList.add(palanCursor.getString(palanCursor.getColumnIndexOrThrow("palan")));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
       System.out.println("viewpager "+categories.size());


      titleText.setText(title);
       titleText.setTextSize(18);
       titleText.setTextColor(getResources().getColor(R.color.colorwhite));

       mainPager = (ViewPager) findViewById(R.id.viewpager);
      mainPager.setAdapter(new PalanPagerAdapter(this));
      // Runs after setAdapter so the page count is known; the listener is attached afterwards, so
      // the first page shows the onCreate load.
      mainPager.setCurrentItem(position);

       // Only onPageScrolled reloads data; onPageSelected only changes the title.
       mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

               // This fires repeatedly during a drag with the index of the leftmost visible page,
               // and each call requeries. Dragging from page 2 toward 3 keeps position at 2 until
               // page 3 fills the screen, while dragging from 3 back toward 2 reports 2 at once,
               // so palanList follows that leftmost page.
               palanCursor.close();
               palanCursor = dbHelper.query("select * from kp where category='"+categories.get(position)+"'");
              System.out.println("ddddddddddd  "+ categories.get(position));
               Log.e("st65", String.valueOf(palanCursor.getCount()));
               palanList.clear();

               for (int i = 0;i<palanCursor.getCount(); i++) {
                   palanCursor.moveToPosition(i);

                   palanList.add(palanCursor.getString(palanCursor.getColumnIndexOrThrow("palan")));
                   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
               }
              // The adapter created most recently by instantiateItem is notified, and so are the
              // adapters of the other pages the pager keeps, since they share the same list.
              alphabetAdapter.notifyDataSetChanged();
              // Each child of mainPager is a page inflated from viewpager_design, so each one
              // holds a kp_al ListView whose adapter wraps the shared palanList.
              for (int c = 0; c < mainPager.getChildCount(); c++) {
                  ListView pageList = (ListView) mainPager.getChildAt(c).findViewById(R.id.kp_al);
                  ((BaseAdapter) pageList.getAdapter()).notifyDataSetChanged();
              }

           }

           @Override
           public void onPageSelected(int position) {
                // categories holds Strings, so the cast only satisfies setText's CharSequence
                // parameter.
                titleText.setText((CharSequence) categories.get(position));
           }

           @Override
           public void onPageScrollStateChanged(int state) {
           }
       });

      backButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
			  getOnBackPressedDispatcher().onBackPressed();
          }
      });
      
      // Shares every entry of the list currently loaded, not just one.
      shareButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              String text = "";
              // Html.fromHtml strips markup and each entry is followed by a blank line; entries
              // "<b>a</b>" and "b" give "a\n\nb\n\n".
              for(int i =0;i<palanList.size();i++)
              {
                  text += Html.fromHtml((String) palanList.get(i)).toString() + "\n\n";
              }
              String share1 = "" + text;

              final Dialog shareDialog = new Dialog(Kp_alphabet.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
              shareDialog.setContentView(R.layout.share_dialog);
              ListView share = (ListView) shareDialog.findViewById(R.id.share_list);
              // With a null result no adapter is set and the dialog opens with an empty list.
              shareTargets = queryShareTargets();
              if (shareTargets != null) {
                  ShareAppAdapter mShareAppAdapter = new ShareAppAdapter();
                  share.setAdapter(mShareAppAdapter);
                  share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // share1 is captured by this listener, so the text is the one built when
                          // the share button was pressed.
                          shareTo((ResolveInfo) shareTargets.get(position), share1);
                          shareDialog.dismiss();
                      }
                  });
              }
              shareDialog.show();
          }
      });


       }
    
    /**
     * Rows for palanList; it keeps the caller's list object, so refills done elsewhere appear
     * after notifyDataSetChanged.
     */
    public class PalanListAdapter extends BaseAdapter
	{
    	ArrayList palanList;
    	RelativeLayout layout;
    	TextView palanText;
    	 public Context context;
    	 /**
    	  * The new ArrayList is replaced on the next line by the caller's list.
    	  */
    	 public PalanListAdapter(Context mContext, ArrayList list) {

    		 palanList = new ArrayList();
    		 palanList=list;
    		 this.context=mContext;



    	    }
    	@Override
    	public int getCount() {

    		return palanList.size();
  	    }
    	@Override
    	public Object getItem(int arg0) {
    		// Returns the position, not the text; callers needing the entry read palanList
    		// directly.
    		return arg0;
    	}
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	
    	/**
    	 * A new row is inflated on each call, and a tap opens the dialog at this row's index,
    	 * which is also its index in palanList.
    	 */
    	public View getView(final int position, View convertView, ViewGroup parent) {

    	LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view_item = lInflater.inflate(R.layout.activity_alpha_design, null);
    	palanText =(TextView)view_item.findViewById(R.id.txt1);
    	layout=(RelativeLayout)view_item.findViewById(R.id.txt_lay);
    	// The entry is shown as plain text, with no HTML conversion.
    	palanText.setText("" + palanList.get(position));
    	layout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showPalanDialog(position);
			  }
		  });
    	
    		return view_item;
    	}   
    	
    }
    /**
     * The dialog's pager pages over palanList, so position selects the entry at the index the user
     * tapped.
     */
    public void showPalanDialog(int position){
        final Dialog palanDialog = new Dialog(Kp_alphabet.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        palanDialog.setContentView(R.layout.dialog_view);
        palanDialog.setCancelable(true);
        palanDialog.setCanceledOnTouchOutside(true);
        // Cancelling by back or an outside touch only closes the dialog; the listener does nothing
        // more.
        palanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

				
			}
		});
        // dialogPager is a field because the copy, arrow and share handlers read its current page.
        dialogPager = (ViewPager) palanDialog.findViewById(R.id.dialog_txt);
        DialogPagerAdapter dialogPagerAdapter = new DialogPagerAdapter();
        dialogPager.setAdapter(dialogPagerAdapter);
        dialogPager.setCurrentItem(position);
        countText =(TextView)palanDialog.findViewById(R.id.counttxt1);
        rightButton=(ImageView) palanDialog.findViewById(R.id.rightbut);
        leftButton=(ImageView) palanDialog.findViewById(R.id.leftbut);
        copyButton=(ImageView)palanDialog.findViewById(R.id.copy);
        // Copies the current dialog entry with the fixed header text before it and the footer text
        // after it, as plain clipboard text, then shows a confirming toast.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The dialog page index is the index into palanList.
                int count = dialogPager.getCurrentItem();
                String share1 = "\nசுடரின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                        "\n" +
                        "https://app.example/share\n\n" + palanList.get(count);
                String extra = "\n\nஅனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய சுடரின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                        "\n" +
                        "https://app.example/download";
                share1 += extra;
                ClipData clip = ClipData.newPlainText("text label", share1);
                clipboard.setPrimaryClip(clip);
				HoroscopeUtils.showToast(Kp_alphabet.this, "தகவல் நகலெடுக்கப்பட்டது");

            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = dialogPager.getCurrentItem();
                // ViewPager clamps out-of-range indexes, so pressing left on page 0 stays on page
                // 0; the arrows are hidden at the ends anyway.
                dialogPager.setCurrentItem(current-1);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = dialogPager.getCurrentItem();
                dialogPager.setCurrentItem(current+1);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
            }
        });
        dialogPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows a 1-based counter: position 0 of 5 entries gives "1/5".
                countText.setText((position+1) + "/" + palanList.size());
				// Each scroll callback stores the 0-based page under "color" and the 1-based page
				// under "sharePos".
				prefs.putInt(getApplicationContext(),"color", position);
                System.out.println("-------------------- dialog_txt" + prefs.getInt(getApplicationContext(),"color"));
                prefs.putInt(getApplicationContext(), "sharePos", position+1);
                // A single item hides both arrows. The first page hides the left arrow and
                // shows the right one. The last page hides the right arrow and shows
                // the left; any other page shows both.
                if(palanList.size()==1)
                {
                    leftButton.setVisibility(View.INVISIBLE);
                    rightButton.setVisibility(View.INVISIBLE);
                }
                else if (dialogPager.getCurrentItem()==0 )
                {
                    leftButton.setVisibility(View.INVISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }
                else if(palanList.size()-1==position)
                {
                    rightButton.setVisibility(View.INVISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    rightButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        

        dialogShareButton = palanDialog.findViewById(R.id.dialog_share);
        dialogCloseButton = palanDialog.findViewById(R.id.dialog_close);

        // Shares only the entry on the current dialog page, taken raw without the Html conversion
        // the main share button applies.
        dialogShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = dialogPager.getCurrentItem();
                String share1 = "" + palanList.get(count);

                final Dialog shareDialog = new Dialog(Kp_alphabet.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                shareDialog.setContentView(R.layout.share_dialog);
                ListView share = (ListView) shareDialog.findViewById(R.id.share_list);
                shareTargets = queryShareTargets();
                if (shareTargets != null) {
                    ShareAppAdapter mShareAppAdapter = new ShareAppAdapter();
                    share.setAdapter(mShareAppAdapter);
                    share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            shareTo((ResolveInfo) shareTargets.get(position), share1);
                            shareDialog.dismiss();
                        }
                    });
                }
                shareDialog.show();
            }
        });


        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                palanDialog.dismiss();
            }
        });

        palanDialog.show();
    }

    /**
     * One page per entry in palanList, reading the list when each page is created.
     */
    public class DialogPagerAdapter extends PagerAdapter
    {

        TextView dialogText;
        @Override
        public int getCount() {
            // Tracks the size of the shared list, which the main pager refills on scroll.
            return palanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_item = lInflater.inflate(R.layout.dia_viewpager_design, container, false);
            dialogText =(TextView)view_item.findViewById(R.id.dia_view_txt);
            // The cast is needed because palanList is a raw ArrayList whose elements are typed
            // Object.
            dialogText.setText((CharSequence) palanList.get(position));
            container.addView(view_item);
            return view_item;
        }
    }
    
	/**
	 * One page per category, yet every page's ListView is backed by the same palanList; what a
	 * page lists comes from refilling that list, not from the page index.
	 */
	public class PalanPagerAdapter extends PagerAdapter
    {
        Context context;
        int position;
        public PalanPagerAdapter(Context ctx) {
            context=ctx;
        }

        @Override
        public int getCount() {
            return categories.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0== arg1;
            
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_item = lInflater.inflate(R.layout.viewpager_design, container, false);
			// Records the most recently created page index.
			this.position =position;
            pagerList = (ListView) view_item.findViewById(R.id.kp_al);
		     // Each call replaces alphabetAdapter, so the field tracks only the newest page; that
		     // is why the scroll listener also notifies the adapters of all child pages.
		     alphabetAdapter = new PalanListAdapter(getApplicationContext(), palanList);
        	pagerList.setAdapter(alphabetAdapter);
            container.addView(view_item);

			return view_item;

        }
		
      
    }

    /**
     * Asks the package manager, with flags 0, for every activity that handles a plain-text
     * ACTION_SEND. The extra text plays no part in the match, since intent resolution uses the
     * action and type.
     */
    private List queryShareTargets() {
        List newTargets = new ArrayList();

        Intent mIntent = new Intent(Intent.ACTION_SEND, null);
        mIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        mIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(mIntent, 0);
    }

    private void shareTo(ResolveInfo o, String s) {
        // Every occurrence of "Error msg" is removed before the text is wrapped.
        String str = s.replace("Error msg", "");
        Uri uri;
        // The branch is chosen by an exact match on the chosen activity's package name.
        if (o.activityInfo.packageName.equals("com.whatsapp")) {
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(android.content.Intent.ACTION_SEND);
            whatsappIntent.setType("text/*");
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            // Uri.encode percent-escapes the whole message, newlines included, so it travels as
            // the single text query parameter of the send URI.
            uri = Uri.parse("whatsapp://send?text=" + Uri.encode("சுடரின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/share\n\n"
                    + str + " \n\n" +
                    "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய சுடரின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/download"));
            whatsappIntent.setAction(Intent.ACTION_VIEW);
            whatsappIntent.setData(uri);
            whatsappIntent.setPackage("com.whatsapp");

            startActivity(whatsappIntent);
        } else {
            // This branch puts a single newline before the footer, where the other puts two.
            final Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            mIntent.putExtra(Intent.EXTRA_TEXT, "சுடரின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/share\n\n"
                    + str+ " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய சுடரின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/download");
            // An explicit component sends the intent straight to the activity the user picked,
            // with no system chooser.
            ActivityInfo activity = o.activityInfo;
            ComponentName name = new ComponentName(activity.packageName,
                    activity.name);
            mIntent.setComponent(name);
            mIntent.setType("text/*");
            startActivity(mIntent);
        }
    }

    /**
     * Rows for shareTargets showing each app's icon, label and package name; the list is read each
     * time a row is drawn.
     */
    class ShareAppAdapter extends BaseAdapter {

        PackageManager packageManager = null;

        public ShareAppAdapter() {
            packageManager = getPackageManager();
        }

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handlers use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, and the holder in the view tag saves repeating
            // the findViewById lookups; only new rows are inflated.
            ShareViewHolder holder = null;
            if (convertView == null) {
                holder = new ShareViewHolder();
                convertView = LayoutInflater.from(Kp_alphabet.this).inflate(
                        R.layout.layout_share_app, parent, false);
                holder.logoImage = (ImageView) convertView
                        .findViewById(R.id.iv_logo);
                holder.appNameText = (TextView) convertView
                        .findViewById(R.id.tv_app_name);
                holder.packageNameText = (TextView) convertView
                        .findViewById(R.id.tv_app_package_name);
                convertView.setTag(holder);
            } else {
                holder = (ShareViewHolder) convertView.getTag();
            }

            ResolveInfo item = (ResolveInfo) shareTargets.get(position);
            holder.logoImage.setImageDrawable(item.loadIcon(packageManager));
            holder.appNameText.setText(item.loadLabel(packageManager));
            holder.packageNameText.setText(item.activityInfo.packageName);

            return convertView;

        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class ShareViewHolder {
        ImageView logoImage;
        TextView appNameText;
        TextView packageNameText;
    }

	/**
	 * Creates the interstitial from a unit id resource and starts loading it; the back dialog
	 * shows it only if isReady() returns true when "yes" is pressed.
	 */
	public void loadExitAd() {
		exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
		exitAd.setListener(new MaxAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {

			}

			@Override
			public void onAdHidden(MaxAd ad) {
                // finish() is called here once the interstitial is closed, and from
                // onAdDisplayFailed when it cannot be shown; the other ad callbacks do nothing.
                finish();
			}

			@Override
			public void onAdClicked(MaxAd ad) {

			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				finish();
			}
		});
		exitAd.loadAd();
	}

	/**
	 * The banner joins adsContainer only once it has loaded, and removeAllViews first keeps the
	 * container at one banner; with no network no banner is created and the container is hidden.
	 */
	public void loadBanner() {
		if (HoroscopeUtils.isNetworkAvailable(Kp_alphabet.this)) {
			MaxAdView banner = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
			// The value comes from the banner_height dimension and is used as the banner height,
			// with the width matching the parent.
			int widthPx = Kp_alphabet.this.getResources().getDimensionPixelSize(R.dimen.banner_height);
			banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, widthPx));
			banner.loadAd();
			banner.setListener(new MaxAdViewAdListener() {
				@Override
				public void onAdLoaded(MaxAd ad) {
					System.out.println("---Banner onAdLoaded");
					adsContainer.removeAllViews();
					adsContainer.addView(banner);

				}

				@Override
				public void onAdLoadFailed(String s, MaxError error) {
					// Load failures are only printed, so the container keeps whatever it already
					// held.
					System.out.println("---Banner onAdLoadFailed " + s);
					System.out.println("---Banner onAdLoadFailed " + error.getCode());
					System.out.println("---Banner onAdLoadFailed " + error.getMessage());

				}

				@Override
				public void onAdDisplayed(MaxAd ad) {

				}

				@Override
				public void onAdHidden(MaxAd ad) {

				}

				@Override
				public void onAdClicked(MaxAd ad) {

				}

				@Override
				public void onAdExpanded(MaxAd ad) {

				}

				@Override
				public void onAdCollapsed(MaxAd ad) {

				}

				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error) {

				}
			});

		} else {
			adsContainer.setVisibility(View.GONE);
		}
	}
}
