/*
 * Presents a help screen that first lists topics in a RecyclerView and, once a topic is picked,
 * shows either a swipeable image tour in a ViewPager with a radio-button page indicator or a
 * scrollable HTML FAQ text. onFragmentCreated builds the topic list and finds the views. The
 * adapter's selection callback stores the chosen topic and calls init, which attaches a fresh page
 * listener and a new HelpPagerAdapter whose constructor picks the images and panel visibility from
 * that topic. The list stays hidden while a topic is shown, and the back key, caught in onResume,
 * restores it.
 */
package com.cisco.lighting.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.HelpOptionAdapter;

public class HelpFragment extends BaseFragment {
    ScrollView faq_container;
    RecyclerView recycler_help_option;
    RelativeLayout tour_page_panel;
    ViewPager viewPager;


    private String helpSubmenuOption = "";
    private String[] optonHelp;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Order matters: the topic must be stored before init, because the HelpPagerAdapter built
     * there reads helpSubmenuOption in its constructor. Hiding the list is what onBackPressed
     * later checks to decide that a topic is open.
     */
    HelpOptionAdapter.HelpOptionSelect helpOptionSelect = new HelpOptionAdapter.HelpOptionSelect() {
        @Override
        public void onHelpOptonSelect(String selectedOption) {
            helpSubmenuOption = selectedOption;
            init(viewPager);
            recycler_help_option.setVisibility((View.GONE));
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // Set focus on the fragment once it is loaded
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // To catch back key event on the fragment
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is acted on, so one press runs onBackPressed once;
                // key-down and every other key return false and pass through unconsumed.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                    return onBackPressed();
                else
                    return false;
            }
        });
    }

    /**
     * While a topic is open (the list is hidden), back brings the list back, hides the tour panel
     * and the FAQ, and consumes the key. When the list is already visible it returns false, so
     * normal back handling runs.
     */
    public boolean onBackPressed(){
        boolean result = false;
        if(recycler_help_option.getVisibility() != View.VISIBLE){
            recycler_help_option.setVisibility(View.VISIBLE);
            tour_page_panel.setVisibility(View.GONE);
            faq_container.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    @Override
    public int getViewId() {
        return R.layout.activity_help;
    }

    @Override
    public void onFragmentCreated() {
        // Initialize the interface
        CiscoBaseActivity activity = ((DeviceListActivity)getActivity()).getParentActivity();
        activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
        // The title reads as the connected project's name, a colon and the help label, for example
        // "<project> : <help label>".
        getActivity().setTitle(activity.mMessageController.getConnectedProject().getProjectName()
                + " : " + getActivity().getResources().getString(R.string.action_help));
        // The order of these strings is the order of the topic list, and HelpPagerAdapter matches
        // the chosen topic against these same resource strings, so a new topic needs an entry here
        // and a matching branch there.
        optonHelp = new String[]{getActivity().getString(R.string.action_project),
                getActivity().getString(R.string.action_dashboard),
                getActivity().getString(R.string.action_snapshot_report),
                getActivity().getString(R.string.action_connecting_bluetooth),
                getActivity().getString(R.string.action_adding_image_app),
                getActivity().getString(R.string.action_connecting_use_serial),
                getActivity().getString(R.string.action_FAQ)};

        tour_page_panel = (RelativeLayout) rootView.findViewById(R.id.tour_page_panel);
        faq_container = (ScrollView) rootView.findViewById(R.id.faq_container);
        recycler_help_option = (RecyclerView) rootView.findViewById(R.id.recycler_help_option);

        recycler_help_option.setHasFixedSize(true);

        LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity());
        recycler_help_option.setLayoutManager(LayoutManager);
        HelpOptionAdapter optionAdapter = new HelpOptionAdapter(optonHelp , helpOptionSelect);

        recycler_help_option.setAdapter(optionAdapter);

        // The pager is only looked up here; it gets an adapter later in init, once a topic is
        // picked, so init relies on this method having run first.
        viewPager = (ViewPager) rootView.findViewById(R.id.help_view_pager);
    }

    /**
     * Runs on each topic selection. The previous page listener is removed first so repeated
     * selections do not stack listeners that each update the indicator; setting a new adapter then
     * replaces every page of the earlier topic.
     */
    protected void init(ViewPager mPager) {
        if (pageChangeListener != null) {
            mPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Page positions map directly to radio button ids because the adapter gives the
                // button for page i the id i; for example, swiping to the third dashboard image
                // (position 2) checks the button with id 2.
                RadioGroup rgPageGroup = (RadioGroup)rootView.findViewById(R.id.page_indicator_group);
                rgPageGroup.check(arg0);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        mPager.addOnPageChangeListener(pageChangeListener);
        mPager.invalidate();
        HelpPagerAdapter mAdapter = new HelpPagerAdapter();
        mPager.setAdapter(mAdapter);
    }

    /**
     * The constructor does all the per-topic work: it chooses the image list, toggles the tour
     * panel and FAQ container, fills the FAQ text for the FAQ topic, and rebuilds the page
     * indicator with one radio button per image. If the topic matches none of the branches,
     * pageList stays null and the pager shows zero pages.
     */
    public class HelpPagerAdapter extends PagerAdapter {
        private int[] pageList;
        public HelpPagerAdapter() {
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_project))) {
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));

                pageList = new int[]{
                        R.drawable.project_help_first
                };
            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_dashboard))) {
                pageList = new int[]{
                        R.drawable.dashboard_help_first,
                        R.drawable.dashboard_help_second,
                        R.drawable.dashboard_help_third,
                        R.drawable.dashboard_help_forth,
                        R.drawable.dashboard_help_fifth,
                        R.drawable.dashboard_help_sixth
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));

            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_snapshot_report))) {
                pageList = new int[]{
                        R.drawable.dashboard_help_fifth
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));
            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_printer))) {
                pageList = new int[]{
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));

            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_connecting_bluetooth))) {
                pageList = new int[]{
                        R.drawable.dashboard_help_first
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));
            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_adding_image_app))) {
                pageList = new int[]{
                        R.drawable.add_switchimg_help_first,
                        R.drawable.add_switchimg_help_second,
                        R.drawable.add_switchimg_help_third,
                        R.drawable.add_switchimg_help_forth,
                        R.drawable.add_switchimg_help_fifth,
                        R.drawable.add_switchimg_help_sixth
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));
            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_connecting_use_serial))) {
                pageList = new int[]{
                        R.drawable.usb_serial_help_first,
                        R.drawable.usb_serial_help_second,
                        R.drawable.usb_serial_help_third,
                        R.drawable.usb_serial_help_forth,
                        R.drawable.usb_serial_help_fifth
                };
                faq_container.setVisibility(View.GONE);
                tour_page_panel.setVisibility((View.VISIBLE));

            }
            if(helpSubmenuOption.equals(getActivity().getString(R.string.action_FAQ))) {
                pageList = new int[]{
                };
                faq_container.setVisibility(View.VISIBLE);
                tour_page_panel.setVisibility((View.GONE));

                // The FAQ body is an HTML string resource rendered through Html.fromHtml, so its
                // markup shows as styled text.
                String helpText = getActivity().getString(R.string.help);
                TextView appHelpText = (TextView)rootView.findViewById(R.id.app_help);
                appHelpText.setText(Html.fromHtml(helpText));
            }
            // Radio buttons are removed from the end backwards so that removing child i never
            // shifts the indexes still to be visited; children that are not RadioButtons stay in
            // the group.
            RadioGroup rgPageGroup = (RadioGroup)rootView.findViewById(R.id.page_indicator_group);
            int iChildCount = rgPageGroup.getChildCount();
            if (iChildCount > 0) {
                for(int i = iChildCount-1;i >= 0;i--){
                    View childView = rgPageGroup.getChildAt(i);
                    if(childView instanceof RadioButton){
                        rgPageGroup.removeViewAt(i);
                    }
                }
            }

            if(pageList != null) {
                for (int i = 0; i < pageList.length; i++) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    // The id equals the page position, which lets onPageSelected pass the page
                    // number straight to check.
                    radioButton.setId(i);
                    radioButton.setClickable(false);
                    rgPageGroup.addView(radioButton);
                    radioButton.setPadding(10, 0, 0, 0);
                    radioButton.setButtonDrawable(R.drawable.tour_page_selector);
                }
                // For a topic with images, the first indicator starts checked to match page 0; the
                // FAQ's empty list adds no buttons and checks none.
                if (pageList.length > 0) {
                    rgPageGroup.check(0);
                }
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that no existing page keeps its position, so on a
            // data change it destroys and re-creates every page instead of reusing old views.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageList != null ? pageList.length : 0;
        }
        @Override
        public Object instantiateItem(View pager, int position) {
            // Each page is a freshly inflated layout showing pageList[position]; the view itself
            // is returned as the page key, which is why isViewFromObject compares by identity and
            // destroyItem removes that same view.
            View v = getActivity().getLayoutInflater().inflate(R.layout.layout_tour_page1, null);
            ImageView imageView = (ImageView)v.findViewById(R.id.imgSrc);
            imageView.setImageResource(pageList[position]);

            ((ViewPager) pager).addView(v);
            return v;
        }
        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
