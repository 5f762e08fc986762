/*
 * Shows ten consecutive years, each paired with a stem-and-branch label, for one period chosen by
 * its title id. newInstance stores the title id, first year and lunar text as strings in the
 * argument Bundle. onCreateView parses them into titleId, startYear and lunarText, inflates the
 * layout and calls initViews. initViews looks up ten label views and ten year views, then calls
 * fillRows. fillRows writes years startYear to startYear + 9 and builds each label from the
 * GanzhiUtils indices of lunarText, shifted by a step derived from titleId. The arguments must be
 * read before initViews, because fillRows reads those fields.
 */
package com.peldatro.geomanticomen.activitys.home.eightrank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.GanzhiUtils;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;

public class LiunianFragment extends GeomanticOmenBaseFragment {
    private View rootView;
    /**
     * Stem-and-branch text from the arguments; fillRows asks GanzhiUtils for its stem and branch
     * indices and counts forward from them.
     */
    private String lunarText;
    /**
     * Parsed from the title argument; fillRows turns it into the step added to every row's
     * indices.
     */
    private int titleId;
    /**
     * Year shown in the first row; each of the nine rows after it adds one.
     */
    private int startYear;

    /**
     * Label views for rows 0 to 9; row i shows the stem and branch names at offset step + i.
     */
    private TextView lunarView0;
    private TextView lunarView1;
    private TextView lunarView2;
    private TextView lunarView3;
    private TextView lunarView4;
    private TextView lunarView5;
    private TextView lunarView6;
    private TextView lunarView7;
    private TextView lunarView8;
    private TextView lunarView9;

    /**
     * Year views for rows 0 to 9; row i shows startYear + i.
     */
    private TextView yearView0;
    private TextView yearView1;
    private TextView yearView2;
    private TextView yearView3;
    private TextView yearView4;
    private TextView yearView5;
    private TextView yearView6;
    private TextView yearView7;
    private TextView yearView8;
    private TextView yearView9;

    public LiunianFragment() {
        super(false, R.id.ll_root_eight_liunian_bg);
    }

    /**
     * The keys here must match the ones onCreateView reads. Both title and firstYear must be
     * decimal integer strings, such as "3" and "1990". onCreateView passes them to
     * Integer.parseInt, so a null or non-numeric value throws NumberFormatException when the view
     * is created.
     */
    public static LiunianFragment newInstance(final String title, final String firstYear, final String liunian) {
        Bundle args = new Bundle();
        args.putString("INTENT_EIGHT_DAYUN_TITLE_ID", title);
        args.putString("INTENT_EIGHT_DAYUN_TITLE_YEAR", firstYear);
        args.putString("INTENT_EIGHT_DAYUN_TITLE_LUNAR", liunian);

        LiunianFragment fragment = new LiunianFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults. titleId 0 gives step 0, startYear 0
        // makes the year rows read 0 to 9, and lunarText stays null.
        if (bundle != null) {
            String id = bundle.getString("INTENT_EIGHT_DAYUN_TITLE_ID");
            String year = bundle.getString("INTENT_EIGHT_DAYUN_TITLE_YEAR");
            this.lunarText = bundle.getString("INTENT_EIGHT_DAYUN_TITLE_LUNAR");
            this.titleId = Integer.parseInt(id);
            this.startYear = Integer.parseInt(year);
        }
        // A null parent means the view is not attached here; the fragment framework adds the
        // returned view to the container itself.
        this.rootView = inflater.inflate(R.layout.fragment_eight_liunian, null);
        // initViews needs rootView, and the fillRows call inside it needs the parsed fields, so it
        // runs after both are set.
        this.initViews();
        return this.rootView;
    }

    /**
     * Finds every row view in rootView and gives the label views a synthetic bold paint, leaving
     * the year views as the layout styles them. It ends with fillRows, which needs all twenty
     * views assigned first.
     */
    private void initViews() {
        this.lunarView0 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar0);
        this.lunarView0.getPaint().setFakeBoldText(true);
        this.lunarView1 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar1);
        this.lunarView1.getPaint().setFakeBoldText(true);
        this.lunarView2 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar2);
        this.lunarView2.getPaint().setFakeBoldText(true);
        this.lunarView3 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar3);
        this.lunarView3.getPaint().setFakeBoldText(true);
        this.lunarView4 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar4);
        this.lunarView4.getPaint().setFakeBoldText(true);
        this.lunarView5 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar5);
        this.lunarView5.getPaint().setFakeBoldText(true);
        this.lunarView6 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar6);
        this.lunarView6.getPaint().setFakeBoldText(true);
        this.lunarView7 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar7);
        this.lunarView7.getPaint().setFakeBoldText(true);
        this.lunarView8 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar8);
        this.lunarView8.getPaint().setFakeBoldText(true);
        this.lunarView9 = (TextView) this.rootView.findViewById(R.id.tv_universiade_lunar9);
        this.lunarView9.getPaint().setFakeBoldText(true);

        this.yearView0 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year0);
        this.yearView1 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year1);
        this.yearView2 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year2);
        this.yearView3 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year3);
        this.yearView4 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year4);
        this.yearView5 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year5);
        this.yearView6 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year6);
        this.yearView7 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year7);
        this.yearView8 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year8);
        this.yearView9 = (TextView) this.rootView.findViewById(R.id.tv_universiade_year9);
        // Passes the field; the fillRows parameter of the same name shadows it.
        this.fillRows(this.startYear);
    }

    /**
     * Writes all twenty views from startYear, lunarText and titleId. Example: startYear 1990 and
     * titleId 2 give years 1990 to 1999 and step 20, so row 3 shows getStemName(stemIndex + 23)
     * followed by getBranchName(branchIndex + 23). Year numbers become text by concatenation with
     * an empty string.
     */
    private void fillRows(final int startYear) {
        //the start year
        this.yearView0.setText(startYear + "");

        //the start the ten heaven stem
        int stemIndex = GanzhiUtils.getStemIndex(lunarText);
        //the start the Earthly Branches
        int branchIndex = GanzhiUtils.getBranchIndex(lunarText);

        //第二个
        this.yearView1.setText((startYear + 1) + "");
        this.yearView2.setText((startYear + 2) + "");
        this.yearView3.setText((startYear + 3) + "");
        this.yearView4.setText((startYear + 4) + "");
        this.yearView5.setText((startYear + 5) + "");
        this.yearView6.setText((startYear + 6) + "");
        this.yearView7.setText((startYear + 7) + "");
        this.yearView8.setText((startYear + 8) + "");
        this.yearView9.setText((startYear + 9) + "");

        //default increase step
        int step = 0;
        // step is ten times titleId for ids 1 to 7; 0 and any other id leave it at 0. For example,
        // titleId 3 gives step 30, so row 0 uses stemIndex + 30 and branchIndex + 30.
        if (this.titleId != 0) {
            if (this.titleId == 1) {
                step = 10;
            } else if (this.titleId == 2) {
                step = 20;
            } else if (this.titleId == 3) {
                step = 30;
            } else if (this.titleId == 4) {
                step = 40;
            } else if (this.titleId == 5) {
                step = 50;
            } else if (this.titleId == 6) {
                step = 60;
            } else if (this.titleId == 7) {
                step = 70;
            }
        }
        // Row i uses stemIndex + step + i and branchIndex + step + i. The same offset
        // goes to both, so stem and branch advance together. The sums are passed unreduced, up to
        // stemIndex + 70 + 9, so GanzhiUtils receives indices past one cycle.
        this.lunarView0.setText(GanzhiUtils.getStemName(stemIndex + step) + GanzhiUtils.getBranchName(branchIndex + step));
        // Example: stemIndex 2, branchIndex 5 and step 10 make this row pass 13 to getStemName and
        // 16 to getBranchName.
        this.lunarView1.setText(GanzhiUtils.getStemName(stemIndex + step + 1) + GanzhiUtils.getBranchName(branchIndex + step + 1));
        this.lunarView2.setText(GanzhiUtils.getStemName(stemIndex + step + 2) + GanzhiUtils.getBranchName(branchIndex + step + 2));
        this.lunarView3.setText(GanzhiUtils.getStemName(stemIndex + step + 3) + GanzhiUtils.getBranchName(branchIndex + step + 3));
        this.lunarView4.setText(GanzhiUtils.getStemName(stemIndex + step + 4) + GanzhiUtils.getBranchName(branchIndex + step + 4));
        this.lunarView5.setText(GanzhiUtils.getStemName(stemIndex + step + 5) + GanzhiUtils.getBranchName(branchIndex + step + 5));
        this.lunarView6.setText(GanzhiUtils.getStemName(stemIndex + step + 6) + GanzhiUtils.getBranchName(branchIndex + step + 6));
        this.lunarView7.setText(GanzhiUtils.getStemName(stemIndex + step + 7) + GanzhiUtils.getBranchName(branchIndex + step + 7));
        this.lunarView8.setText(GanzhiUtils.getStemName(stemIndex + step + 8) + GanzhiUtils.getBranchName(branchIndex + step + 8));
        this.lunarView9.setText(GanzhiUtils.getStemName(stemIndex + step + 9) + GanzhiUtils.getBranchName(branchIndex + step + 9));
    }

}
