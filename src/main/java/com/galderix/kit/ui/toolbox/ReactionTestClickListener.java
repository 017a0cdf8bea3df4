/*
 * Click handling for a reaction-time test on a SpeedTestActivity. Mode 0 drives a state machine
 * read from the activity's round value through StringUtil.ordinal, and any other mode resets the
 * whole test. In mode 0 a start tap schedules tickTask on the activity's handler after a random
 * delay. A tap before that task has run is rejected as too early. A tap in the following state
 * records the time since startTime into results, and five results produce an average. The activity
 * owns all the state (round, results, startTime, handler); this listener only reads and changes
 * it.
 */
package com.galderix.kit.ui.toolbox;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import util.StringUtil;

public final class ReactionTestClickListener implements View.OnClickListener
{
    /**
     * 0 selects the reaction card behaviour; every other value performs a full reset.
     */
    public final int mode;
    public final SpeedTestActivity target;

    public ReactionTestClickListener(SpeedTestActivity speedTestActivity, int i)
    {
      this.mode = i;
      this.target = speedTestActivity;
    }

    @Override public final void onClick(View view)
    {
      switch (this.mode)
      {
        case 0:
        {
          SpeedTestActivity speedTestActivity = this.target;

          int state = StringUtil.ordinal(speedTestActivity.round);
          Handler handler = speedTestActivity.handler;
          ViewTaskRunnable viewTaskRunnable = speedTestActivity.tickTask;
          if (state != 0)
          {
            // Too early: the pending tick is cancelled so it cannot fire later, and round goes
            // back to 1.
            if (state == 1)
            {
              handler.removeCallbacks(viewTaskRunnable);
              speedTestActivity.round = 1;
              speedTestActivity.setCardColor(-4210753);
              speedTestActivity.hintView.setText("点太早啦！重新开始");
              Toast.makeText(speedTestActivity.getContext(), "点太早啦！重新开始", 0)
                  .show();
              return;
            }
            else if (state == 2)
            {
              // Elapsed time since the activity's startTime.
              long currentTimeMillis = System.currentTimeMillis() - speedTestActivity.startTime;

              ArrayList arrayList = speedTestActivity.results;
              arrayList.add(Long.valueOf(currentTimeMillis));
              // After five recorded taps the hint shows their mean using integer division, e.g.
              // 250, 300, 280, 310 and 260 ms sum to 1400 and give 280 ms.
              if (arrayList.size() >= 5)
              {
                speedTestActivity.round = 4;
                speedTestActivity.setCardColor(-14059009);
                long j = 0;
                Iterator it = arrayList.iterator();
                while (it.hasNext())
                  j += ((Long) it.next()).longValue();
                speedTestActivity.hintView.setText(
                    String.format(Locale.CHINA, "完成！平均 %d ms\n点击再来一次", new Object[]{
                        Long.valueOf(j / arrayList.size())}));
                speedTestActivity.refreshStats();
              }
              else
              {
                // Both outcomes set round to 4 and the same colour; only the hint text differs,
                // showing the round number and its time.
                speedTestActivity.round = 4;
                speedTestActivity.setCardColor(-14059009);
                speedTestActivity.hintView.setText(
                    String.format(Locale.CHINA, "第 %d 轮：%d ms\n点击继续", new Object[]{
                        Integer.valueOf(arrayList.size()), Long.valueOf(currentTimeMillis)}));
                speedTestActivity.refreshStats();
              }
              return;
            }
            else if (state != 3)
            {
              return;
            }
          }

          // A finished set of five is cleared before the next round, so the average always covers
          // one fresh set.
          if (speedTestActivity.results.size() >= 5)
          {
            speedTestActivity.results.clear();
            speedTestActivity.refreshStats();
          }
          speedTestActivity.round = 2;
          speedTestActivity.setCardColor(-1754827);
          speedTestActivity.hintView.setText("等待变绿…别点！");

          // The wait is between 1500 and 3999 ms, so the moment to tap cannot be predicted.
          int nextInt = speedTestActivity.random.nextInt(2500) + 1500;


          // Removing first leaves at most one pending tickTask, even after repeated starts.
          handler.removeCallbacks(viewTaskRunnable);
          handler.postDelayed(viewTaskRunnable, (long) nextInt);
          return;
        }
        default:
          // The reset cancels the pending tick before clearing results, so a queued task cannot
          // act on a test that was just reset.
          SpeedTestActivity speedTestActivity = this.target;
          speedTestActivity.handler.removeCallbacks(speedTestActivity.tickTask);
          speedTestActivity.round = 1;
          speedTestActivity.results.clear();
          speedTestActivity.setCardColor(-4210753);
          speedTestActivity.hintView.setText("点击开始");
          speedTestActivity.refreshStats();
      }
    }
  }
