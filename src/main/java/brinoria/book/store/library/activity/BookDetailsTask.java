/*
 * Fills the book details screen from the JSON array in responses[0]. Element 0 holds the book's
 * fields and element 1 holds the cart count. A null reply, a failed status or any "[]" text shows
 * the no-data view instead. Each optional detail section is only switched to VISIBLE when its
 * field is non-blank, and for some fields only when it is not "0". A JSON or integer parse failure
 * stops filling at that point and is only logged. The progress view is hidden and its animation
 * stopped after the reply is handled.
 */
package brinoria.book.store.library.activity;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.util.Messages;

import indicator.SliderIndicatorAnimations;

import brinoria.book.store.library.custom_views.autoimageslider.SliderTransformAnimations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookDetailsTask implements Runnable {
    final BookDetailsHandler handler;

    BookDetailsTask(BookDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        final BrinoriaBookStore_Books_View bookViewActivity = handler.activity;

        if (handler.responses[0] != null) {
            try {
                // Any reply containing the text "[]" anywhere is treated as no data, not just an
                // empty top-level array.
                if (handler.responses[0].contains(Messages.statusFailed) || handler.responses[0].contains("[]")) {
                    bookViewActivity.showNoData(true);
                } else {
                    JSONArray jsonarray = new JSONArray(handler.responses[0]);
                    JSONObject obj = jsonarray.getJSONObject(0);
                    bookViewActivity.titleText.setText("" + obj.getString("title"));

                    bookViewActivity.setBookId(obj.getString("bookid"));
                    bookViewActivity.setCartStatus(obj.getString("in_cart"));

                    String data = obj.getString("thumbnail_image");
                    // Image URLs are comma-separated: "a,b,c" gives three slides. An empty string
                    // still gives one empty element, so the array is never empty.
                    String[] arr_data = data.split("\\,");

                    // ImageSliderAdapter is an inner class, so it is created through the activity
                    // instance.
                    BrinoriaBookStore_Books_View.ImageSliderAdapter adapter = bookViewActivity.new ImageSliderAdapter(bookViewActivity, arr_data);
                    bookViewActivity.imageSlider.setSliderAdapter(adapter);

                    // With two or more images the slider cycles every 3 seconds. With a single
                    // image, cycling and the infinite adapter are turned off so the slider stays
                    // still.
                    if (arr_data.length > 1) {
                        bookViewActivity.imageSlider.setIndicatorAnimation(SliderIndicatorAnimations.SLIDE);
                        bookViewActivity.imageSlider.setSliderTransformAnimation(SliderTransformAnimations.SIMPLETRANSFORMATION);
                        bookViewActivity.imageSlider.setAutoCycleDirection(0);
                        bookViewActivity.imageSlider.setScrollTimeInSec(3); //set scroll delay in seconds
                        bookViewActivity.imageSlider.setAutoCycle(true);
                        bookViewActivity.imageSlider.startAutoCycle();
                    } else {
                        bookViewActivity.imageSlider.setAutoCycle(false);
                        bookViewActivity.imageSlider.setInfiniteAdapterEnabled(false);

                    }

                    String samples = obj.getString("sample_images");
                    // The split samples are kept on the activity. As above, split never returns
                    // zero elements here, so the real test is whether a single element is blank.
                    bookViewActivity.sampleImages = samples.split("\\,");

                    if (bookViewActivity.sampleImages.length > 0) {

                        if (bookViewActivity.sampleImages.length == 1) {
                            // A lone blank entry, such as from an empty "sample_images", leaves
                            // the layout untouched.
                            if (bookViewActivity.sampleImages[0].trim().length() > 0) {
                                bookViewActivity.sampleImagesLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            bookViewActivity.sampleImagesLayout.setVisibility(View.VISIBLE);
                        }
                        Log.i("dragon_test", "sameple_images size : " + bookViewActivity.sampleImages.length);
                        Log.i("dragon_test", "sameple_images size : " + bookViewActivity.sampleImages[0]);

                    }

                    // discount_per must be an integer string. "10" shows "10% OFF" and "0" hides
                    // both discount views. A value such as "10.5" or "" throws
                    // NumberFormatException, which the outer catch handles, leaving the later
                    // fields unfilled.
                    if (Integer.parseInt("" + obj.getString("discount_per")) != 0) {
                        //if discount percentage !=0
                        bookViewActivity.discountLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.discountText.setVisibility(View.VISIBLE);
                        bookViewActivity.discountText.setText(obj.getString("discount_per") + "% OFF");

                    } else {
                        bookViewActivity.discountLayout.setVisibility(View.GONE);
                        bookViewActivity.discountText.setVisibility(View.GONE);
                    }
                    bookViewActivity.discountAmountText.setText("\u20B9" + obj.getString("discount_am"));
                    bookViewActivity.discountAmount = obj.getString("discount_am").isEmpty() ? "" : obj.getString("discount_am");

                    bookViewActivity.bookAmountText.setText("\u20B9" + obj.getString("book_amount"));
                    bookViewActivity.bookAmount = obj.getString("book_amount").isEmpty() ? "" : obj.getString("book_amount");

                    // Both prices are compared as integers. Book 500 and discount 400 shows the
                    // struck-through original, while 400 and 400 hides it. A non-integer value in
                    // either field stops filling through the outer catch.
                    if (Integer.parseInt("" + obj.getString("book_amount")) > Integer.parseInt("" + obj.getString("discount_am"))) {

                        bookViewActivity.bookAmountText.setVisibility(View.VISIBLE);

                    } else {

                        bookViewActivity.bookAmountText.setVisibility(View.GONE);

                    }
                    // OR-ing adds strike-through while keeping existing paint flags. It is applied
                    // whether or not the text is visible.
                    bookViewActivity.bookAmountText.setPaintFlags(bookViewActivity.bookAmountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // Like the sections after it, the publisher section is only ever switched to
                    // VISIBLE here and never hidden.
                    if (obj.getString("publisher_name").trim().length() > 0) {

                        bookViewActivity.publisherLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.publisherText.setText("" + obj.getString("publisher_name"));
                    }
                    if (obj.getString("author_name").trim().length() > 0) {

                        bookViewActivity.authorLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.authorText.setText("" + obj.getString("author_name"));
                    }
                    // Pages are shown only when non-blank and not "0".
                    if (obj.getString("pages").trim().length() > 0 && !obj.getString("pages").trim().equals("0")) {

                        bookViewActivity.pagesLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.pagesText.setText("" + obj.getString("pages"));
                    }
                    if (obj.getString("width").trim().length() > 0) {

                        try {
                            // "cm" is stripped before the zero test, so both "0" and "0cm" count
                            // as zero and keep the width hidden.
                            if (!obj.getString("width").trim().replace("cm", "").equals("0")) {
                                bookViewActivity.widthLayout.setVisibility(View.VISIBLE);
                                bookViewActivity.widthText.setText("" + obj.getString("width"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    if (obj.getString("height").trim().length() > 0) {
                        try {
                            // Same zero test as width: "0" or "0cm" keeps the height hidden.
                            if (!obj.getString("height").trim().replace("cm", "").equals("0")) {
                                bookViewActivity.heightLayout.setVisibility(View.VISIBLE);
                                bookViewActivity.heightText.setText("" + obj.getString("height"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                    if (obj.getString("thickness").trim().length() > 0) {
                        try {
                            // Same zero test as width and height, applied to thickness.
                            if (!obj.getString("thickness").trim().replace("cm", "").equals("0")) {
                                bookViewActivity.thicknessLayout.setVisibility(View.VISIBLE);
                                bookViewActivity.thicknessText.setText("" + obj.getString("thickness"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    if (obj.getString("weight").trim().length() > 0) {
                        bookViewActivity.weightLayout.setVisibility(View.VISIBLE);
                        // A "g" suffix is added unless the value already contains a "g". "250"
                        // becomes "250g", while "250g" and "1kg" are shown unchanged.
                        if (obj.getString("weight").trim().contains("g")) {
                            bookViewActivity.weightText.setText("" + obj.getString("weight"));
                        } else {
                            bookViewActivity.weightText.setText(obj.getString("weight") + "g");
                        }
                    }
                    if (obj.getString("edition").trim().length() > 0) {
                        bookViewActivity.editionLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.editionText.setText("" + obj.getString("edition"));

                    }
                    // The first published year is shown only when non-blank and not "0".
                    if (obj.getString("first_publishedyear").trim().length() > 0 && !obj.getString("first_publishedyear").trim().equals("0")) {
                        bookViewActivity.publishedYearLayout.setVisibility(View.VISIBLE);
                        bookViewActivity.publishedYearText.setText("" + obj.getString("first_publishedyear"));
                    }
                    if (obj.getString("conatct").trim().length() > 0) {

                        // The "+91 " prefix is added unless the value already contains "+91"
                        // anywhere. For example, "12345" becomes "+91 12345".
                        if (obj.getString("conatct").trim().contains("+91")) {
                            bookViewActivity.contactText.setText("" + obj.getString("conatct").trim());
                        } else {
                            bookViewActivity.contactText.setText("+91 " + obj.getString("conatct").trim());
                        }
                    }

                    if (obj.getString("description").trim().length() > 0) {

                        bookViewActivity.descriptionWebView.setVisibility(View.VISIBLE);
                        // The description starts at a fixed 300-pixel height as a preview.
                        // ReadMoreClickListener later switches it to WRAP_CONTENT.
                        bookViewActivity.descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                        obj.getString("description");
                        // The HTML is loaded with an empty base URL and UTF-8 encoding.
                        bookViewActivity.descriptionWebView.loadDataWithBaseURL("", obj.getString("description"), "text/html", "utf-8", null);
                        // The 120-character threshold counts the raw HTML, markup included, not
                        // the visible text.
                        if (obj.getString("description").length() > 120) {
                            bookViewActivity.readMoreText.setVisibility(View.VISIBLE);
                        } else {
                            bookViewActivity.readMoreText.setVisibility(View.GONE);
                        }
                        // The click listener is attached even when the Read more text is hidden.
                        bookViewActivity.readMoreText.setOnClickListener(new ReadMoreClickListener(this));

                    } else {
                        bookViewActivity.descriptionWebView.setVisibility(View.GONE);
                    }

                    // "0" labels the button ADD TO CART and any other non-empty value gives GO TO
                    // CART. An empty value leaves the label unchanged.
                    if (!obj.getString("in_cart").isEmpty()) {
                        if (obj.getString("in_cart").equals("0")) {
                            bookViewActivity.cartButton.setText("ADD TO CART");
                        } else {
                            bookViewActivity.cartButton.setText("GO TO CART");
                        }
                    }

                    // The second element must exist. With a one-element array this throws
                    // JSONException, and the action layout and scroll view are then not made
                    // visible by this method.
                    JSONObject object = jsonarray.getJSONObject(1);
                    if (object.getString("cart_count") != null) {
                        bookViewActivity.sharedPreference.putString(bookViewActivity, "global_cart_count", "" + object.getString("cart_count"));
                        bookViewActivity.updateCartCount();
                    }

                    // The action layout is shown unless the activity has set hideActionLayout.
                    if (!bookViewActivity.hideActionLayout) {
                        bookViewActivity.actionLayout.setVisibility(View.VISIBLE);
                    }
                    // The content scroll view is made visible only after every field above has
                    // been read without an exception.
                    bookViewActivity.scrollView.setVisibility(View.VISIBLE);
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // A failure partway leaves the sections filled so far in place.
                Log.i(bookViewActivity.tag, bookViewActivity.logPrefix + "first_load" + e);
            }
        } else {
            bookViewActivity.showNoData(true);
        }
        // Because this runs after the try/catch, the progress view also stops after a caught JSON
        // or number error.
        bookViewActivity.progressLayout.setVisibility(View.GONE);
        bookViewActivity.progressAnimation.stop();
    }
}
