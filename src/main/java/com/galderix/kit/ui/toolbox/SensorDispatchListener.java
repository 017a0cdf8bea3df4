/*
 * Sensor handling shared by three screens, chosen by mode. Mode 0 drives a CompassDialog, mode 1 a
 * LevelActivity, and any other value a MagnetometerActivity. target is cast to the class for its
 * mode, so the mode and the object passed in must match or a ClassCastException follows. The
 * compass and level paths prefer the rotation-vector sensor and otherwise work from raw
 * accelerometer or magnetic readings. All three smooth the incoming values, using smoothing state
 * kept on the target object.
 */
package com.galderix.kit.ui.toolbox;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;

import java.util.Locale;

import base.BaseActivity;

public final class SensorDispatchListener implements SensorEventListener
{
    public final int mode;

    public SensorDispatchListener(BaseActivity baseActivity, int i)
    {
      this.mode = i;
      this.target = baseActivity;
    }

    private final void updateAccuracy(Sensor sensor, int i)
    {
    }

    private final void updateSensorValue(Sensor sensor, int i)
    {
    }

    public final BaseActivity target;

    @Override public final void onAccuracyChanged(Sensor sensor, int i)
    {
      switch (this.mode)
      {
        case 0:
          if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
          {
            // Accuracy 0 and 1 are SENSOR_STATUS_UNRELIABLE and SENSOR_STATUS_ACCURACY_LOW; only
            // these show statusText, and medium or high accuracy hides it.
            boolean lowOrMedium = (i == 0 || i == 1);

            CompassDialog compassDialog = (CompassDialog) this.target;
            if (compassDialog.statusText != null)
            {
              compassDialog.statusText.setVisibility(lowOrMedium ? View.VISIBLE : View.GONE);
            }
          }
          break;

        default:
          break;
      }
    }

    @Override public final void onSensorChanged(SensorEvent sensorEvent)
    {
      float y;
      float x;
      switch (this.mode) {
        case 0:
          int type = sensorEvent.sensor.getType();
          CompassDialog compassDialog = (CompassDialog) this.target;
          if (type ==  Sensor.TYPE_ROTATION_VECTOR)
          {
            SensorManager.getRotationMatrixFromVector(compassDialog.rotationMatrix,
                sensorEvent.values);
            SensorManager
                .getOrientation(compassDialog.rotationMatrix, compassDialog.orientationValues);
            // getOrientation gives azimuth in radians, about -π to π. The +360 then %360 maps the
            // degrees into 0 to 360, e.g. -90 becomes 270.
            compassDialog.azimuth = (float) ((
                (Math.toDegrees(compassDialog.orientationValues[0]) + 360.0) % 360.0));

            CompassView compassView = compassDialog.compassView;
            if (compassView != null)
            {
              compassView.setAzimuth(compassDialog.azimuth);
            }
            compassDialog.updateDisplay();
          }
          else if(type == Sensor.TYPE_ACCELEROMETER)
          {
            // Raw accelerometer and magnetic readings are each smoothed into their own array and
            // flagged. updateAzimuth is then called after either kind of sample arrives.
            CompassDialog.lowPass(compassDialog, sensorEvent.values, compassDialog.gravityValues);
            compassDialog.hasGravity = true;
            CompassDialog.updateAzimuth(compassDialog);
          }
          else if (type == Sensor.TYPE_MAGNETIC_FIELD)
          {
            CompassDialog.lowPass(compassDialog, sensorEvent.values, compassDialog.geomagneticValues);
            compassDialog.hasGeomagnetic = true;
            CompassDialog.updateAzimuth(compassDialog);
          }
          break;
        case 1:
          int type1 = sensorEvent.sensor.getType();
          LevelActivity levelActivity = (LevelActivity) this.target;
          // Type 11 is Sensor.TYPE_ROTATION_VECTOR. This path runs only while useAccelerometer is
          // true and writes the orientation angles into gravityValues.
          if (levelActivity.useAccelerometer &&
              type1 == 11)
          {
            float[] values = sensorEvent.values;
            float[] rotationMatrix = levelActivity.rotationMatrix;
            SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
            float[] orientation = levelActivity.gravityValues;
            SensorManager.getOrientation(rotationMatrix, orientation);
             y = -orientation[1];
             x = -orientation[2];
          }
          else
          {
            if (type1 !=  Sensor.TYPE_ACCELEROMETER)
            {
              break;
            }
            float[] values = sensorEvent.values;
            // The accelerometer fallback measures tilt from the gravity direction. A zero-length
            // vector has no direction and is skipped.
            float sqrt = (float) Math.sqrt(
                (values[2] * values[2] + (values[0] * values[0] + values[1] * values[1])));
            if (sqrt == 0.0f)
            {
              break;
            }
            float normX = values[0] / sqrt;
            // The components are clamped to [-1, 1] because float rounding can push a ratio just
            // past 1, and asin would then return NaN.
            if (normX < -1.0f) {
              normX = -1.0f;
            }
            if (normX > 1.0f) {
              normX = 1.0f;
            }
            float normY = values[1] / sqrt;
            if (normY < -1.0f) {
              normY = -1.0f;
            }
            if (normY > 1.0f) {
              normY = 1.0f;
            }
            // Example: values (0, 4.9, 8.49) have length about 9.8, so normY is 0.5 and y =
            // asin(0.5), about 0.524 rad (30°).
            y = (float) Math.asin(normY);
            x = (float) Math.asin(normX);
          }
          if (!Float.isNaN(y) && !Float.isNaN(x))
          {
            // Exponential smoothing: each new angle moves the stored value 20% of the way, which
            // damps jitter before updateLevel redraws.
            levelActivity.pitch = ((levelActivity.pitch * 0.8f) + (y * 0.2f));
            levelActivity.roll = ((levelActivity.roll * 0.8f) + (x * 0.2f));
            levelActivity.updateLevel();
          }
          break;
        default:
          if (sensorEvent.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) return;
          float rawX = sensorEvent.values[0];
          float rawY = sensorEvent.values[1];
          float rawZ = sensorEvent.values[2];
          MagnetometerActivity activity = (MagnetometerActivity) this.target;

          // The first sample seeds the filter directly, so the readout does not ramp up from zero.
          if (activity.firstSample) {
            activity.geomagneticValues[0] = rawX;
            activity.geomagneticValues[1] = rawY;
            activity.geomagneticValues[2] = rawZ;
            activity.firstSample = false;
          } else {
            activity.geomagneticValues[0] = activity.geomagneticValues[0] * 0.8F + rawX * 0.2F;
            activity.geomagneticValues[1] = activity.geomagneticValues[1] * 0.8F + rawY * 0.2F;
            activity.geomagneticValues[2] = activity.geomagneticValues[2] * 0.8F + rawZ * 0.2F;
          }

          double magnitude = Math.sqrt((double) activity.geomagneticValues[2] * activity.geomagneticValues[2]
              + ((double) activity.geomagneticValues[1] * activity.geomagneticValues[1]
              + (double) activity.geomagneticValues[0] * activity.geomagneticValues[0]));
          activity.axisXText.setText(String.format(Locale.CHINA, "%.1f", activity.geomagneticValues[0]));
          activity.axisYText.setText(String.format(Locale.CHINA, "%.1f", activity.geomagneticValues[1]));
          activity.axisZText.setText(String.format(Locale.CHINA, "%.1f", activity.geomagneticValues[2]));
          activity.magnitudeText.setText(String.format(Locale.CHINA, "%.1f μT", magnitude));

          // The bar is capped at 200 μT, and the cast drops the fraction.
          int progress = (int)Math.min(magnitude, 200.0);
          activity.progressBar.setProgress(progress);
          long now = System.currentTimeMillis();
          // The chart takes at most one point per 100 ms and keeps the newest 100, about ten
          // seconds of history.
          if (now - activity.lastCalibrationTime >= 100) {
            activity.lastCalibrationTime = now;
            if (activity.chartView != null) {
              activity.chartView.values.add((float)magnitude);
              while (activity.chartView.values.size() > 100) {
                activity.chartView.values.remove(0);
              }
              activity.chartView.invalidate();
            }
          }

          // While calibrating, magnitudes are summed into maxMagnitude and counted. After 2000 ms
          // from startTime, their mean becomes the lastMagnitude baseline. The return skips metal
          // detection until then.
          if (activity.calibrating) {
            activity.maxMagnitude += magnitude;
            activity.sampleCount++;
            if (now - activity.startTime >= 2000 && activity.sampleCount > 0) {
              activity.lastMagnitude = activity.maxMagnitude / (double)activity.sampleCount;
              activity.calibrating = false;
              activity.setStatus(-14498466, -14498466, "正常");
            } else {
              activity.setStatus(-14059009, -14059009, "校准中…");
            }
            return;
          }

          // An alert fires when the field moves more than 15 μT from the baseline, e.g. a baseline
          // of 45 and a reading of 62 differ by 17.
          if (Math.abs(magnitude - activity.lastMagnitude) > 15.0) {
            activity.setStatus(-1096636, -1096636, "检测到金属！");
            if (activity.vibrator != null) {
              long vibrateTime = System.currentTimeMillis();
              // Vibration is throttled to at least 500 ms apart. API 26 and later vibrate with
              // ApiCompat.vibrateMedium(); older devices use a plain 200 ms vibration.
              if (vibrateTime - activity.lastSampleTime >= 500) {
                activity.lastSampleTime = vibrateTime;
                if (Build.VERSION.SDK_INT >= 26) {
                  activity.vibrator.vibrate(ApiCompat.vibrateMedium());
                } else {
                  activity.vibrator.vibrate(200L);
                }
              }
            }
          } else {
            activity.setStatus(-14498466, -14498466, "正常");
          }
      }

    }
  }
