/*
 * Shows how much the user has saved: it reads the average discount percentage, the total saved and
 * per-month price pairs from the local Database, then draws a grouped two-series bar chart beside
 * a horizontal month list backed by GraphMonthsAdapter. When fewer than six months are stored,
 * generated months and prices fill the chart up to six, and with no stored data a fixed sample is
 * shown instead. Tapping a bar group maps its grouped x position to a month index and highlights
 * that row. The share button renders a layout to a cached PNG and shares it through a FileProvider
 * URI, while the free-travel button requests a discount from the remote API and shows the returned
 * code and credit in a dialog. setUserVisibleHint refreshes the figures and chart, relying on the
 * views and database set up in onAttach and onCreateView.
 */
package com.dorrevik.trainai.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.MainActivity;
import com.dorrevik.trainai.adapters.GraphMonthsAdapter;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.Discount;
import com.dorrevik.trainai.data.models.MoneySavedGraph;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomMarkerView;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavingsFragment extends Fragment {


    /**
     * Bundle keys whose string values onCreate copies into mParam1 and mParam2 when arguments are
     * present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private CustomTextView ave_discount, totalSaved;
    private BarChart chart;
    private RecyclerView graphMonthsList;

    /**
     * Month-year labels that getDummyMonths appends in order and groupedBarChart reads by index;
     * only the stored-data path clears the list before refilling it.
     */
    List<String> dummyMonths = new ArrayList<>();
    RelativeLayout screenshotLayout;
    private GraphMonthsAdapter adapter;
    private Typeface tf;
    ImageView shareBtn, free_travel_btn;
    TextView exampleSavingsTxt;
    private Database database;
    private Toolbar toolbar;
    ImageView gift_notification_dot;
    boolean giftDot;

    /*Retrofit Calls*/
    APIService apiService;
    /**
     * Created lazily by showProgressDialog and reused for every later request, so the show and
     * dismiss calls all act on the same dialog.
     */
    ProgressDialog progressDialog;

    public SavingsFragment() {
        // Required empty public constructor
    }


    /**
     * Called on every visibility change; the refresh runs only when the fragment becomes visible
     * and its view already exists, because the fields below are bound in onCreateView and would
     * still be null before that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null) {

        ave_discount.setText(Utils.roundDoubletoInteger(database.getAveragePercentage())+"%");
        totalSaved.setText("£"+ Utils.insertDecPoint(database.getTotalSaved().toString()));
        chart.animateXY(1000,1000);
        // highlight the first
        Highlight one = new Highlight(.5f, 1, 0);
        Highlight two = new Highlight(.5f, 1, 1);
        chart.highlightValues(new Highlight[] {one,two});
        tf = Typeface.createFromAsset(getActivity().getAssets(), "Nunito-Regular.ttf");
        groupedBarChart();
        // The host must be MainActivity; it holds the gift status that a successful getDiscount
        // response sets to false, so the dot stays hidden after the discount has been fetched.
        if(((MainActivity)getContext()).getGiftDotStatus()){
            gift_notification_dot.setVisibility(View.VISIBLE);
        }else{
            gift_notification_dot.setVisibility(View.GONE);
        }

        }


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creating the database here makes it ready before onCreateView and any later
        // setUserVisibleHint call read from it.
        database = new Database(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_savings, container, false);

        //Toolbar
        toolbar = mView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        toolbar.setTitle(null);
        // Kept for getDiscount, which builds its request on this service.
        apiService = ApiUtils.getAPIService();

        screenshotLayout = mView.findViewById(R.id.screenshot_layout);
        shareBtn = mView.findViewById(R.id.share_btn);
        chart = (BarChart) mView.findViewById(R.id.chart);
        exampleSavingsTxt = mView.findViewById(R.id.example_savings_txt);
        ave_discount = mView.findViewById(R.id.ave_discount);
        totalSaved = mView.findViewById(R.id.total_saved);
        graphMonthsList = mView.findViewById(R.id.graphmonthslist);
        free_travel_btn = mView.findViewById(R.id.free_travel_btn);
        gift_notification_dot = mView.findViewById(R.id.gift_notification_dot);
        // Tells the RecyclerView that its size does not depend on the adapter contents, so content
        // changes don't trigger a relayout.
        graphMonthsList.setHasFixedSize(true);

        free_travel_btn.setVisibility(View.VISIBLE);
        free_travel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The secure Android ID is sent as the device id of the session request.
                String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                String requestID = Utils.requestId();
                String sessionId = "";
                // Sends an empty session id and a fixed version name with a fresh request id.
                getDiscount(androidID, requestID, sessionId, BuildConfig.VERSION_NAME);
            }
        });

        // The stored total is a digit string that Utils.insertDecPoint formats for display after
        // the pound sign; the average percentage is rounded to a whole number.
        ave_discount.setText(Utils.roundDoubletoInteger(database.getAveragePercentage())+"%");
        totalSaved.setText("£"+Utils.insertDecPoint(database.getTotalSaved().toString()));
        // Animates both axes over 1000 ms each when the chart is first built.
        chart.animateXY(1000,1000);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "Nunito-Regular.ttf");

        groupedBarChart();

        //Legends
        Legend l = chart.getLegend();
        // The legend is drawn inside the chart area at the top right, with entries stacked
        // vertically; the offsets shift it from that corner and the form and text sizes set how
        // large each entry draws.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        l.setDrawInside(true);
        l.setYOffset(-31f);
        l.setXOffset(18f);
        l.setFormSize(15f);
        l.setYEntrySpace(3f);
        l.setTextSize(11f);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to stop repeated taps while the capture and share chooser run; onResume
                // re-enables it when the fragment comes back to the front.
                shareBtn.setEnabled(false);

                // The layout must already be laid out: createBitmap rejects a zero width or
                // height.
                Bitmap bitmap = Bitmap.createBitmap(screenshotLayout.getWidth(),
                        screenshotLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Painting the background, or white when there is none, first keeps transparent
                // areas of the layout from staying transparent in the saved PNG.
                Drawable bgDrawable = screenshotLayout.getBackground();
                if (bgDrawable != null)
                    bgDrawable.draw(canvas);
                else
                    canvas.drawColor(Color.WHITE);
                // Renders the whole view tree of the layout on top of that background.
                screenshotLayout.draw(canvas);


                try
                {
                    // The images folder and savings.png name must match the File built below for
                    // the URI; if writing fails the error is only printed and sharing goes on with
                    // whatever file is there.
                    File cachePath = new File(getContext().getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    FileOutputStream stream = new FileOutputStream(cachePath+"/savings.png"); // overwrites this image every time
                    // Quality 100 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                Intent shareIntent = null;

                File cachePath = new File(getContext().getCacheDir(), "images");
                File newFile = new File(cachePath, "savings.png");
                // The authority must match the FileProvider declared for the app, and the file
                // must lie in one of its configured paths, or getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(getContext(), "com.dorrevik.trainai.fileprovider", newFile);

                if (contentUri != null) {
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI without needing storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, getContext().getContentResolver().getType(contentUri));
                    // setType clears the data URI set just above, so the image reaches the
                    // receiver only through EXTRA_STREAM, read-granted by the flag above.
                    shareIntent.setType("image/png");
                    // The text travels with the image, so receivers that accept both get a
                    // caption.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, have a look at how much money I've saved by using the TrainAI app! https://share.example/app");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
            }
        });

        return mView;
    }

    /*Chart*/
    private void groupedBarChart() {
        // Two parallel lists, one per bar series; index i in both is the same month and the same
        // position in the adapter's list.
        List<Float> priceTrainAI = new ArrayList<Float>();
        List<Float> priceNormal = new ArrayList<Float>();
        int count = 0;

        // Stored rows drive the chart; otherwise the fixed sample in the else branch is used.
        if (!database.getAllItemsForGraph().isEmpty()) {
            dummyMonths.clear();
            List<MoneySavedGraph> moneyTrainAI = new ArrayList<>();
            moneyTrainAI.addAll(database.getAllItemsForGraph());
            exampleSavingsTxt.setVisibility(View.GONE);

            /*Dummy Data*/
            count = 6 - database.getAllItemsForGraph().size();
            // Generated months count back from the last stored item's month, one month per label,
            // so with four stored items count is 2 and the labels are the month before that date
            // and the month before that.
            getDummyMonths(count, false, moneyTrainAI.get(moneyTrainAI.size() - 1).getDate());

            // After the loop, price holds the last stored item's discounted price; its rounded
            // value is the base for every generated pair.
            float price = 0;
            int roundedPrice = 0;
            for (MoneySavedGraph item : moneyTrainAI) {
                // Stored prices are integers that insertDecPoint turns into decimal strings before
                // parsing, so the chart plots the formatted amounts, not the raw integers.
                String strPriceTrainAI = Utils.insertDecPoint(String.valueOf(item.getTrainAiPrice()));
                String strPriceNormal = Utils.insertDecPoint(String.valueOf(item.getNormalPrice()));

                float TrainAIprice = Float.parseFloat(strPriceTrainAI);
                float Normalprice = Float.parseFloat(strPriceNormal);

                priceTrainAI.add(TrainAIprice);
                priceNormal.add(Normalprice);
                price = TrainAIprice;
                roundedPrice = Math.round(price);
            }

            //Dummy Data
            float percentOff = 20f;
            for (int i = 0; i < count; i++) {
                percentOff += i;
                MoneySavedGraph moneySaved = new MoneySavedGraph();
                int normal = Utils.valuePercent(roundedPrice, percentOff);
                int smart = Utils.valuePercent(roundedPrice, percentOff + 5);
                moneySaved.setNormalPrice(normal);
                moneySaved.setTrainAiPrice(smart);
                // Relies on getDummyMonths having appended exactly count labels after the clear
                // above, so index i is the i-th generated month.
                moneySaved.setDate(dummyMonths.get(i));
                moneyTrainAI.add(moneySaved);

                String Dummy_strPriceTrainAI = Utils.insertDecPoint(String.valueOf(moneySaved.getTrainAiPrice()));
                String Dummy_strPriceNormal = Utils.insertDecPoint(String.valueOf(moneySaved.getNormalPrice()));

                float Dummy_TrainAIprice = Float.parseFloat(Dummy_strPriceTrainAI);
                float Dummy_Normalprice = Float.parseFloat(Dummy_strPriceNormal);

                priceTrainAI.add(Dummy_TrainAIprice);
                priceNormal.add(Dummy_Normalprice);
            }

            // The first month starts highlighted, matching the first bar group that
            // setUserVisibleHint highlights.
            moneyTrainAI.get(0).setHighlight(true);
            adapter = new GraphMonthsAdapter(getContext(), moneyTrainAI);

        }else{
            // No stored data: the sample caption appears and fixed example totals replace the
            // database values set earlier.
            exampleSavingsTxt.setVisibility(View.VISIBLE);
            ave_discount.setText("33%");
            totalSaved.setText("£"+Utils.insertDecPoint("19600"));

            // Floats  * 100 ( for instance : 13700 - > 137.0f)

            priceTrainAI.add(137.0f);
            priceTrainAI.add(71.0f);
            priceTrainAI.add(50.0f);
            priceTrainAI.add(38.0f);
            priceTrainAI.add(43.0f);
            priceTrainAI.add(30.0f);
            priceNormal.add(198.0f);
            priceNormal.add(99.0f);
            priceNormal.add(85.0f);
            priceNormal.add(43.0f);
            priceNormal.add(58.0f);
            priceNormal.add(43.0f);

            List<MoneySavedGraph> moneyTrainAI = new ArrayList<>();

            /*Dummy Data*/
            count = 6;
            // firstTime starts from the current month, so the six sample labels are this month and
            // the five before it.
            getDummyMonths(count , true, "");
            for (int i = 0 ; i < 6 ; i++){
                // Sample items carry only a month label; their prices live only in the two lists
                // above.
                moneyTrainAI.add(new MoneySavedGraph(dummyMonths.get(i)));
            }

            moneyTrainAI.get(0).setHighlight(true);
            adapter = new GraphMonthsAdapter(getContext(), moneyTrainAI);

        }

        // Horizontal so the month rows line up under the horizontally laid-out bar groups.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        graphMonthsList.setLayoutManager(layoutManager);
        graphMonthsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        /*Bar Chart*/
        List<BarEntry> TrainAi_entries = new ArrayList<>();
        List<BarEntry> Normal_entries = new ArrayList<>();
        // Both lists always receive one value per month together, so their sizes match and each x
        // index gets one bar in each series.
        for (int i = 0; i < priceTrainAI.size(); i++) {
            TrainAi_entries.add(new BarEntry(i, priceTrainAI.get(i)));
            Normal_entries.add(new BarEntry(i, priceNormal.get(i)));
        }

        // These labels are the legend entries configured in onCreateView.
        BarDataSet dataSet1 = new BarDataSet(TrainAi_entries, "TrainAI Price");
        BarDataSet dataSet2 = new BarDataSet(Normal_entries, "Regular Price");
        dataSet1.setColor(ContextCompat.getColor(getContext(), R.color.chart_bar_1));
        dataSet2.setColor(ContextCompat.getColor(getContext(), R.color.chart_bar_2));
        dataSet1.setHighLightColor(ContextCompat.getColor(getContext(), R.color.chart_bar_1));
        dataSet2.setHighLightColor(ContextCompat.getColor(getContext(), R.color.chart_bar_2));

        XAxis xAxis = chart.getXAxis();
        // X labels are hidden because the month names are shown in the list instead.
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(6);
        xAxis.setDrawGridLines(false);

        BarData data = new BarData(dataSet1, dataSet2);
        float groupSpace = 0.65f;
        float barSpace = 0.01f;
        float barWidth = 0.38f;

        // groupBars reads this bar width when spacing the bars, so it must be set on the data
        // before grouping.
        data.setBarWidth(barWidth);
        data.setDrawValues(false);

        // Half a bar of padding at each end keeps the outer bars from being clipped at the axis
        // edges.
        xAxis.setSpaceMin(data.getBarWidth()/2);
        xAxis.setSpaceMax(data.getBarWidth()/2);

        //Custom Marker view
        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.chart_value, count);
        chart.setMarker(mv);

        chart.setData(data);
        chart.setDrawMarkers(true);


        // Handles taps on a bar: the tapped entry's x, already moved by groupBars, selects the
        // month row to highlight.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // These bounds follow from the grouping below. Each group is 2 × (0.38 + 0.01) +
                // 0.65 = 1.43 wide, and the groups start at -0.6, so group k spans -0.6 + 1.43k to
                // -0.6 + 1.43(k+1). The bar pairs centre near -0.08/0.31, 1.35/1.74, 2.78/3.17,
                // 4.21/4.60, 5.64/6.03 and 7.07/7.46, which is why the fifth range stops at 6.05.
                // Changing the bar width, space, group space or start means recomputing these
                // bounds.
                if (e.getX() < 1) {
                    highlight(adapter, 0);
                } else if (e.getX() > 1 && e.getX() < 2) {
                    highlight(adapter, 1);
                } else if (e.getX() > 2 && e.getX() < 4) {
                    highlight(adapter, 2);
                } else if (e.getX() > 4 && e.getX() < 5) {
                    highlight(adapter, 3);
                } else if (e.getX() > 5 && e.getX() < 6.05) {
                    highlight(adapter, 4);
                } else if (e.getX() > 7) {
                    highlight(adapter, 5);
                }

                // A tap selects only one bar, so both series are highlighted at the tapped x to
                // mark the whole pair.
                Highlight one = new Highlight(e.getX(), e.getY(), 0);
                Highlight two = new Highlight(e.getX(), e.getY(), 1);
                chart.highlightValues(new Highlight[] {one,two});
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Dragging across the chart then scrolls without moving the selection.
        chart.setHighlightPerDragEnabled(false);
        chart.setTouchEnabled(true);
        chart.setFitBars(true); // make the x-axis fit exactly all bars

        //Group the bars
        float startYear = -0.6f;
        // Moves every entry's x to its grouped bar centre, so the entry x values read in onValueSelected are
        // no longer 0 to 5.
        chart.groupBars(startYear, groupSpace, barSpace); // perform the "explicit" grouping
        // Extra room above and below the bars, added on top of the chart's own layout.
        chart.setExtraTopOffset(33f);
        chart.setExtraBottomOffset(30f);
        chart.setDescription(null);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        // Fixes the content area at 30 px left and right, 100 px at the top and none at the
        // bottom.
        chart.setViewPortOffsets(30f, 100f,30f,0f);

        chart.setHorizontalScrollBarEnabled(true);
        // Pinning both the minimum and maximum visible range to 8 keeps the window exactly 8 x
        // units wide; the six groups span 6 × 1.43 = 8.58 units from -0.6, so a little of them is
        // reached by scrolling.
        chart.setVisibleXRangeMaximum(8);
        chart.setVisibleXRangeMinimum(8);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawValueAboveBar(true);

        // Redraws the chart with the new data and settings.
        chart.invalidate();

    }



    /**
     * Appends count month-year labels to dummyMonths, each one month earlier than the one before.
     * With firstTime the calendar first moves to next month so the first label is the current
     * month; otherwise it starts from the parsed lastMonth, so the first label is the month before
     * it. A count of 0 appends nothing.
     */
    private void getDummyMonths(int count, boolean firstTime, String lastMonth) {
        Calendar cal = Calendar.getInstance();

        if (firstTime) {
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, 1);
        } else {
            Date date = null;
            try {
                date = Utils.monthYearFormat.parse(lastMonth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.setTime(date);
        }

        while (count != 0) {
            cal.add(Calendar.MONTH, -1);
            dummyMonths.add(Utils.monthYearFormat.format(cal.getTime()));
            count--;
        }
    }

    /**
     * Clears the highlight on every item in the adapter's list, sets it on the item at position,
     * and asks the list to redraw so only that month row shows as selected.
     */
    public void highlight(GraphMonthsAdapter adapter, int position) {
        MoneySavedGraph moneySaved = adapter.getItem(position);
        moneySaved.setHighlight(false);

        if (!moneySaved.isHighlight()) {
            for (MoneySavedGraph saved : adapter.getitems()) {
                saved.setHighlight(false);
            }
            moneySaved.setHighlight(true);
        } else {
            moneySaved.setHighlight(false);
        }
        adapter.notifyDataSetChanged();

    }


    /*getDiscount*/
    public void getDiscount(String deviceid, String requestID, String sessionId, String versionName) {
        showProgressDialog("Loading...");
        SessionRequest sessionRequest = new SessionRequest(deviceid, requestID, sessionId, versionName);
        APIHelper.enqueueWithoutRetry(apiService.getDiscount(sessionRequest), new Callback<Discount>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<Discount> call, Response<Discount> response) {
                // The callback can arrive after the fragment has been detached; returning early
                // avoids using views, the context or the host activity that are no longer
                // available.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body() != null) {
                        // Hides the gift dot and clears the host's status so later visibility
                        // refreshes keep it hidden.
                        gift_notification_dot.setVisibility(View.GONE);
                        ((MainActivity) getContext()).setGiftDotStatus(false);
                        Discount discount = response.body();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_free_travel, null);

                        final CustomTextView discountMsg = dialogView.findViewById(R.id.discount_msg);
                        final CustomTextView discountCode = dialogView.findViewById(R.id.discount_code);
                        final CustomTextView credit = dialogView.findViewById(R.id.remaining_credit);
                        final ImageView copyToClipboard = dialogView.findViewById(R.id.copy_to_clipboard);
                        final ImageView shareDiscountBtn = dialogView.findViewById(R.id.shareDiscountBtn);


                        discountMsg.setText(discount.getMessage());
                        discountCode.setText(discount.getDiscountCode());

                        // Stays "0" when the credit can't be read, for example when getCredit
                        // returns null and toString throws.
                        String creditValue = "0";
                        try {
                            creditValue = discount.getCredit().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Zero after commas
                        String priceWithDecPoint = "";
                        // Short amounts are padded so there are always two digits after the point:
                        // "5" becomes "0.05", "75" becomes "0.75" and "0" becomes "0.00"; longer
                        // values go to insertDecPoint.
                        if (creditValue.length() ==1) {
                            StringBuilder sbPrice1 = new StringBuilder(creditValue);
                            sbPrice1.insert(0,"0.0");
                            priceWithDecPoint = sbPrice1.toString();
                        } else if (creditValue.length()  ==2) {
                            StringBuilder sbPrice1 = new StringBuilder(creditValue);
                            sbPrice1.insert(0,"0.");
                            priceWithDecPoint = sbPrice1.toString();
                        }else{
                            priceWithDecPoint  = Utils.insertDecPoint(creditValue);
                        }

                        credit.setText("£" + priceWithDecPoint);
                        copyToClipboard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the code as shown in the dialog, not the response field.
                                ClipData clip = ClipData.newPlainText("Invitation Code", discountCode.getText());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(getContext(), "Invitation code copied successfully", Toast.LENGTH_SHORT).show();
                            }
                        });
                        shareDiscountBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shares plain text with the discount code embedded, read from the
                                // dialog's code view at tap time.
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_TEXT, "Hey, here's £2 off the first train ticket you buy using the \"TrainAI\" App. To get your discount enter the Discount Code: " + discountCode.getText() + " when you book your ticket. https://share.example/app");
                                share.setType("text/plain");
                                startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
                            }
                        });

                        builder.setView(dialogView);
                        // A null listener is given here and replaced once the dialog is shown,
                        // since getButton only returns the button after show.
                        builder.setPositiveButton("DISMISS", null);
                        final AlertDialog mAlertDialog = builder.create();
                        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {

                                Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // We call dismiss method to dismiss the dialog.
                                        mAlertDialog.dismiss();
                                    }
                                });

                            }
                        });
                        // Returns true for every key, so the dialog consumes all key events; Back
                        // still dismisses it, which matters because setCancelable(false) below
                        // stops the default Back cancel and outside touches.
                        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        mAlertDialog.dismiss();
                                        break;
                                }
                                return true;
                            }
                        });
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.show();

                    }
                } else {
                    // A non-successful HTTP response only dismisses the progress dialog and logs
                    // the status code; the user sees no message.
                    dismissProgressDialog();
                    Log.e("Payment", "onResponse: " + response.code());
                    int statusCode = response.code();
                    Log.e("CODE", String.valueOf(statusCode));

                }
            }

            @Override
            public void onFailure(Call<Discount> call, Throwable t) {
                if (!isAdded()) return;
                // Uses the application context for the toast, so it does not depend on the
                // fragment's activity.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                // Dismisses the shared dialog directly; showProgressDialog at the start of
                // getDiscount has already created it.
                progressDialog.dismiss();
            }
        });

    }
    /*End getDiscount*/

    private void showProgressDialog(String message) {
        // Reuses one dialog across requests; it is non-cancelable and ignores outside touches, so
        // the user waits for the response or failure.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgressDialog() {

        // Guards against a dialog that was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // shareBtn is null until onCreateView has run; once it exists, returning to the fragment
        // re-enables sharing after a capture disabled it.
        if(shareBtn!=null){
            shareBtn.setEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the fragment keeps no link to the host after detaching.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
