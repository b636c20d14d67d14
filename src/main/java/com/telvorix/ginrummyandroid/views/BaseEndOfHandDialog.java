/*
 * Abstract base for the end-of-hand dialogs. It applies the custom dialog style and gives the
 * dialog id 1018, which subclasses may replace by calling setId again. addScoreRow appends one
 * round's scores as a row of the table with id tablescoredata_ref.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.activities.CustomDialog;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyHand;

abstract public class BaseEndOfHandDialog extends CustomDialog {
    public BaseEndOfHandDialog(Context context, int layout) {
        super(context, R.style.CustomDialog, layout);
        setId(1018);
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onHandEnded(GinRummyHand hand, AndroidBitmapManager bmpMgr) {

    }

    /**
     * The row layout must inflate to a TableRow whose first three children are TextViews, holding
     * the round, the player score and the opponent score.
     */
    public void addScoreRow(int round, Integer playerScore, Integer opponentScore, int layout) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TableLayout table = findViewById(R.id.tablescoredata_ref);
        // The row is inflated without a parent, so its layout params are set explicitly before it
        // is added.
        TableRow row = (TableRow) inflater.inflate(layout, null);
        row.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView rtv;
        rtv = (TextView) row.getChildAt(0);
        rtv.setText(Integer.toString(round));
        rtv = (TextView) row.getChildAt(1);
        // Scores are unboxed for the comparison, so both must be non-null; a zero shows as "-",
        // e.g. 0 gives "-" and 18 gives "18".
        if (playerScore == 0) {
            rtv.setText("-");
        } else {
            rtv.setText(Integer.toString(playerScore));
        }
        rtv = (TextView) row.getChildAt(2);
        if (opponentScore == 0) {
            rtv.setText("-");
        } else {
            rtv.setText(Integer.toString(opponentScore));
        }
        table.addView(row);

    }
}
