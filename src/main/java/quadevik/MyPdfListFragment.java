/*
 * Shows the user's PDF books from the my_product_list request, keyed by mobile_no, in a
 * RecyclerView that pages by offset. onCreateView binds the views, hooks swipe-to-refresh to
 * reload and calls fetchFirstPage, whose reply goes to showBooks. showBooks builds a
 * PdfProductAdapter over the shared books list and registers addLoadingItem as its load-more
 * callback. addLoadingItem appends a null loading row and calls fetchNextPage, which asks for the
 * rows after those already held and swaps the loading row for the new page. Empty or failed first
 * loads show an empty layout: a buy-now button when online, a no-internet image with refresh when
 * offline.
 */
package quadevik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pdf.PdfProductAdapter;

import pdfapi.PaymentApi;
import pdfapi.PdfApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import brinoria.pdf.store.library.MainProductView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPdfListFragment extends Fragment implements ActionListener {

    RecyclerView list;
    int page = 0;
    /**
     * Shared with the adapter by reference, so every add or remove here must be followed by a
     * matching notify call.
     */
    ArrayList books = new ArrayList<>();
    PdfProductAdapter adapter;
    PrefsHelper session;
    PdfApiService api;
    /**
     * Holds only the latest next-page request. reload cancels it so that a late page is not
     * appended to the freshly cleared list. The first-page request is never stored here.
     */
    Call pageCall;
    AppCompatSpinner spinner;
    String languageId;
    TextView languageLabel;
    RelativeLayout emptyLayout;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyText;
    ImageView emptyImage;
    Button buyNowButton;

    /**
     * Static, so a method reference can serve as the click listener. It selects the first tab of
     * MainProductView's static tabLayout, which must already exist.
     */
    private static void onBuyNow(View view) {
        MainProductView.tabLayout.getTabAt(0).select();
    }

    /**
     * showBooks passes this fragment to PdfProductAdapter as its ActionListener, but this callback
     * ignores both strings.
     */
    @Override
    public void onAction(String first, String second) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {


        View view = inflater.inflate(LayoutIds.content_main1_pdf, parent, false);
        session = new PrefsHelper();
        list = view.findViewById(ViewIds.rc_view);
        spinner = view.findViewById(ViewIds.category_spinner);
        api = PaymentApi.getApiService();

        languageLabel = view.findViewById(ViewIds.lang_img);

        languageId = session.getString(getActivity(), "Language_id");

        spinner.setVisibility(View.GONE);

        emptyLayout = view.findViewById(ViewIds.empty_lay1);
        emptyImage = view.findViewById(ViewIds.empty_imgg1);
        emptyText = view.findViewById(ViewIds.empty_txttt1);
        buyNowButton = view.findViewById(ViewIds.puynow_but);
        swipeRefresh = view.findViewById(ViewIds.swipe_refresh_layout);

        buyNowButton.setOnClickListener(MyPdfListFragment::onBuyNow);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_dark, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefresh.setOnRefreshListener(() -> reload());

        // Runs last because the request and its callbacks use session, api, list and the
        // empty-state views assigned above.
        fetchFirstPage();

        return view;
    }

    /**
     * Appends the reply to books, which fetchFirstPage has cleared, then builds a new layout
     * manager and a new adapter on every call, so a refresh starts the list from the top. The
     * listeners are attached at the end, even for an empty reply.
     */
    private void showBooks(ArrayList response) {

        list.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        books.addAll(response);
        System.out.println("response MY view : " + response);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PdfProductAdapter(getActivity(), books, list, "mypdf", this);

        list.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);

        if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing())
            QuadeVikUtils.progressDialog.dismiss();

        if (books.size() == 0) {
            list.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing())
                QuadeVikUtils.progressDialog.dismiss();

            // Online with zero rows shows the not-purchased text and the buy-now button. Offline
            // shows the no-internet image and keeps swipe-refresh visible so the user can retry.
            if (QuadeVikUtils.isNetworkAvailable(getActivity())) {

                emptyImage.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                emptyText.setText("You Are Not Purchase Any PDF Books.");

            } else {

                emptyImage.setVisibility(View.VISIBLE);
                buyNowButton.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(DrawableIds.quadevik_no_internet_pdf);
                emptyText.setText(getActivity().getResources().getString(StringIds.no_network_text_pdf));
            }
        }
        // Set again on each first page, which turns load-more back on after reload cleared it.
        adapter.setPaymentListener(new FragmentListener(this));
        adapter.setLoadMoreListener(this::addLoadingItem);

    }

    /**
     * Offline, the current rows stay in books but the list is hidden behind the no-internet state.
     * Online, load-more is detached so scrolling during the refresh cannot start a page fetch,
     * setLoaded is called as after a page, any pending next page is cancelled, and books is
     * emptied before fetchFirstPage requests from count 0.
     */
    private void reload() {
        page = 1;

        if (!QuadeVikUtils.isNetworkAvailable(getActivity())) {

            swipeRefresh.setRefreshing(false);
            list.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(DrawableIds.quadevik_no_internet_pdf);
            buyNowButton.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setText(getActivity().getResources().getString(StringIds.no_network_text_pdf));

        } else {

            list.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            emptyLayout.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // The adapter only exists once a first page has been shown
            if (adapter != null) {
                adapter.setLoadMoreListener(null);
                adapter.setLoaded();
            }
            if (pageCall != null)
                pageCall.cancel();
            books.clear();

            fetchFirstPage();
        }
    }

    /**
     * Reached through the adapter's load-more callback. books must be non-empty, because get(size
     * - 1) on an empty list throws IndexOutOfBoundsException.
     */
    private void addLoadingItem() {

        // A null entry stands for the loading row at the end of the list
        if (books.get(books.size() - 1) != null) {
            books.add(null);

            adapter.notifyItemInserted(books.size() - 1);
        }

        // Offline, the loading row stays in place and no request goes out. Online, a request is
        // sent even when the loading row was already present.
        if (QuadeVikUtils.isNetworkAvailable(getActivity()))
            fetchNextPage();
    }

    /**
     * Clearing first makes the count 0, so the request starts from the first row; for example,
     * after a refresh books.size() is 0 and params carry count "0".
     */
    private void fetchFirstPage() {
        books.clear();

        Map<String, String> params = new HashMap<>();
        params.put("action", "my_product_list");
        params.put("count", "" + books.size());
        params.put("mobile", session.getString(getActivity(), "mobile_no"));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Goes into QuadeVikUtils.progressDialog. showBooks, the null-body branch and onFailure
        // each dismiss it.
        QuadeVikUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(StringIds.loading_page_pdf), Boolean.FALSE).show();

        api.getProductList(params).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // Any non-null body, including an empty list, goes to showBooks, which handles the
                // zero-row case. Only a null body takes the else branch here.
                if (response.body() != null) {

                    // Inside this branch, list names the reply ArrayList and hides the
                    // RecyclerView field; the else branch below uses the field.
                    ArrayList list = (ArrayList) response.body();
                    showBooks(list);

                } else {
                    if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing())
                        QuadeVikUtils.progressDialog.dismiss();

                    swipeRefresh.setRefreshing(false);
                    list.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    if (QuadeVikUtils.isNetworkAvailable(getActivity())) {

                        emptyImage.setVisibility(View.GONE);
                        buyNowButton.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyText.setText("PDF Books Not Found.");

                    } else {

                        emptyImage.setVisibility(View.VISIBLE);
                        buyNowButton.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(DrawableIds.quadevik_no_internet_pdf);
                        emptyText.setText(getActivity().getResources().getString(StringIds.no_network_text_pdf));

                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Returns when the fragment is detached, because the code below needs getActivity
                // for resources and network checks. onResponse does not make this check.
                if (getActivity() == null)
                    return;
                swipeRefresh.setRefreshing(false);
                list.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing())
                    QuadeVikUtils.progressDialog.dismiss();

                if (QuadeVikUtils.isNetworkAvailable(getActivity())) {

                    emptyImage.setVisibility(View.GONE);
                    buyNowButton.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    emptyText.setText("PDF Books Not Found.");

                } else {

                    emptyImage.setVisibility(View.VISIBLE);
                    buyNowButton.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(DrawableIds.quadevik_no_internet_pdf);
                    emptyText.setText(getActivity().getResources().getString(StringIds.no_network_text_pdf));

                }
                System.out.println("error===" + t.getMessage());
            }
        });
    }

    private void fetchNextPage() {

        System.out.println("loade below : " + books.size());

        // Guards the size - 1 below. With the loading row appended, 20 books make the size 21, so
        // the request sends count 20 and asks for the rows after the first 20.
        if (books.size() > 0) {

            Map<String, String> params = new HashMap<>();
            params.put("action", "my_product_list");
            // The last entry is the loading row, so it is left out of the count
            params.put("count", "" + (books.size() - 1));
            params.put("mobile", session.getString(getActivity(), "mobile_no"));

            pageCall = api.getProductList(params);
            pageCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {

                    if (response.body() != null) {

                        if (books != null && books.size() > 0) {

                            // The loading row is removed before the page is appended.
                            // notifyItemRemoved(books.size()) uses the new size, which equals the
                            // removed index: size 21 becomes 20, and row 20 is the one removed.
                            if (books.get(books.size() - 1) == null) {
                                books.remove(books.size() - 1);
                                adapter.notifyItemRemoved(books.size());
                            }
                            ArrayList list = (ArrayList) response.body();
                            // An empty page appends nothing and skips setLoaded, which runs
                            // only after books were added.
                            if (list.size() > 0) {

                                books.addAll((ArrayList) response.body());
                                adapter.setLoaded();
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        if (books.size() > 0 && books.get(books.size() - 1) == null) {
                            books.remove(books.size() - 1);
                            adapter.notifyItemRemoved(books.size());
                        }
                        adapter.setLoaded();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                    // Failure removes the loading row but, unlike the null-body branch, does not
                    // call setLoaded.
                    if (books != null && books.size() > 0) {

                        if (books.get(books.size() - 1) == null) {
                            books.remove(books.size() - 1);
                            adapter.notifyItemRemoved(books.size());

                        }
                    }
                    System.out.println("error===" + t.getMessage());
                }
            });
        }
    }

}
