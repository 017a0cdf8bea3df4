// Moved out of src/main/java/app/quadevik/FollowActionCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 5-14
import config.ConfigManager;
import device.DeviceConfig;
import gnss.GnssController;
import gnssdata.GnssSatelliteInfo;
import gnssdata.SatelliteObs;
import logging.ViewFinder;
import platform.BuildInfo;
import recycler.AnnouncementAdapter;
import report.ReportConfig;
import schema.SchemaConstants;
// --- first-commit lines 58-269
    }

    // -9999 marks a value that is not available
    public static int buildGnssClock(f4_2 builder, AmapGnssClock clock) {
        // Returns -1 for a null clock or when any step throws. Otherwise it returns the offset
        // from createClock.
        if (clock != null) {
            try {
                double fullBiasNanos = clock.c;
                if (fullBiasNanos == Double.MAX_VALUE) {
                    fullBiasNanos = -9999.0d;
                }
                double biasNanos = clock.d;
                if (biasNanos == -1.0d) {
                    biasNanos = -9999.0d;
                }
                double biasUncertaintyNanos = clock.e;
                if (biasUncertaintyNanos == Double.MAX_VALUE) {
                    biasUncertaintyNanos = -9999.0d;
                }
                double driftNanosPerSecond = clock.f;
                if (driftNanosPerSecond == -1.0d) {
                    driftNanosPerSecond = -9999.0d;
                }
                long timeNanos = clock.i;
                if (timeNanos == Long.MAX_VALUE) {
                    timeNanos = -9999;
                }
                // discontinuityCount and referenceTimeNanos have no sentinel and are passed
                // through unchanged.
                int discontinuityCount = clock.j;
                int leapSecond = clock.k;
                if (leapSecond == -1) {
                    leapSecond = -9999;
                }
                long referenceTimeNanos = clock.l;
                double driftUncertainty = clock.m;
                if (driftUncertainty == -1.0d) {
                    driftUncertainty = -9999.0d;
                }
                // Both elapsed-realtime fields are read only on API 29+ and only when flag 128 or
                // 256 is set. Otherwise they are -9999.
                long elapsedRealtimeNanos = BuildInfo.sdkInt() >= 29 && clock.a(128) ? clock.g : -9999L;
                double elapsedRealtimeUncertaintyNanos = (BuildInfo.sdkInt() < 29 || !clock.a(256)) ? -9999.0d : clock.h;
                return SchemaConstants.createClock(builder, fullBiasNanos, biasNanos, biasUncertaintyNanos,
                        driftNanosPerSecond, timeNanos, discontinuityCount, leapSecond, referenceTimeNanos,
                        driftUncertainty, elapsedRealtimeNanos, elapsedRealtimeUncertaintyNanos);
            } catch (Exception exception) {
                ViewFinder.logError("GnssSignalCollector", exception);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns -1 for a null list, a list with no non-null entries, or any exception. A non-null
     * element that is not a GnssSatelliteInfo throws ClassCastException and also yields -1.
     */
    public static int buildGnssSignalVector(f4_2 builder, List signals) {
        if (signals != null) {
            try {
                List valid = new ArrayList();
                for (Object signal : signals) {
                    if (signal != null) {
                        valid.add((GnssSatelliteInfo) signal);
                    }
                }
                if (valid.size() == 0) {
                    return -1;
                }
                // Every element is built before startVector opens the vector. Each element is a
                // 4-byte int offset, which matches the 4s passed to startVector.
                int[] offsets = new int[valid.size()];
                for (int i = 0; i < valid.size(); i++) {
                    GnssSatelliteInfo signal = (GnssSatelliteInfo) valid.get(i);
                    offsets[i] = SchemaConstants.createSatellite(builder, (byte) (signal.usedInFix ? 1 : 0), signal.svid,
                            signal.cn0DbHz, signal.elevationDegrees, signal.azimuthDegrees, signal.constellationType,
                            (byte) (signal.hasAlmanac ? 1 : 0), (byte) (signal.hasEphemeris ? 1 : 0),
                            signal.carrierFrequencyHz);
                }
                int version = SchemaConstants.schemaVersion;
                builder.startVector(4, offsets.length, 4);
                // Offsets are added from last to first. Keep this order tied to startVector and
                // endVector.
                for (int i2 = offsets.length - 1; i2 >= 0; i2--) {
                    builder.addOffset(offsets[i2]);
                }
                return builder.endVector();
            } catch (Exception exception) {
                ViewFinder.logError("GnssSignalCollector", exception);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Same contract as buildGnssSignalVector: -1 for null, all-null or failing input, including an
     * element that is not a SatelliteObs.
     */
    public static int buildGnssMeasurementVector(f4_2 builder, List measurements) {
        if (measurements != null) {
            try {
                List valid = new ArrayList();
                for (Object measurement : measurements) {
                    if (measurement != null) {
                        valid.add((SatelliteObs) measurement);
                    }
                }
                if (valid.size() == 0) {
                    return -1;
                }
                int[] offsets = new int[valid.size()];
                for (int i = 0; i < valid.size(); i++) {
                    SatelliteObs measurement2 = (SatelliteObs) valid.get(i);
                    // A new "null" string is written for each element. The numeric
                    // constellationType is passed separately near the end of the call.
                    int constellationType = builder.createString("null");
                    int svid = measurement2.svid;
                    double carrierFrequencyHz = measurement2.carrierFrequencyHz;
                    double cn0Dbhz = measurement2.cn0DbHz;
                    double pseudorangeRateMetersPerSecond = measurement2.pseudorangeRateMetersPerSecond;
                    if (pseudorangeRateMetersPerSecond == Double.MAX_VALUE) {
                        pseudorangeRateMetersPerSecond = -9999.0d;
                    }
                    float pseudorangeRateUncertaintyMetersPerSecond = measurement2.pseudorangeRateUncertaintyMetersPerSecond;
                    if (pseudorangeRateUncertaintyMetersPerSecond == -1.0f) {
                        pseudorangeRateUncertaintyMetersPerSecond = -9999.0f;
                    }
                    // Despite its name, this holds receivedSvTimeNanos.
                    long accumulatedDeltaRangeUnknown = measurement2.receivedSvTimeNanos;
                    if (accumulatedDeltaRangeUnknown == Long.MAX_VALUE) {
                        accumulatedDeltaRangeUnknown = -9999;
                    }
                    double accumulatedDeltaRangeState = measurement2.accumulatedDeltaRangeMeters;
                    if (accumulatedDeltaRangeState == Double.MAX_VALUE) {
                        accumulatedDeltaRangeState = -9999.0d;
                    }
                    double accumulatedDeltaRangeState2 = measurement2.accumulatedDeltaRangeUncertaintyMeters;
                    if (accumulatedDeltaRangeState2 == Double.MAX_VALUE) {
                        accumulatedDeltaRangeState2 = -9999.0d;
                    }
                    // From here on, values are passed through unchanged. Only carrierPhase gets
                    // the Double.MAX_VALUE to -9999 mapping.
                    double accumulatedDeltaRangeState3 = measurement2.timeOffsetNanos;
                    int state = measurement2.state;
                    int accumulatedDeltaRangeState4 = measurement2.accumulatedDeltaRangeState;
                    double accumulatedDeltaRangeState5 = measurement2.snrInDb;
                    double accumulatedDeltaRangeState6 = measurement2.automaticGainControlLevelDb;
                    long accumulatedDeltaRangeState7 = measurement2.receivedSvTimeUncertaintyNanos;
                    long accumulatedDeltaRangeState8 = measurement2.carrierCycles;
                    double accumulatedDeltaRangeState9 = measurement2.carrierPhase;
                    double accumulatedDeltaRangeState10 = accumulatedDeltaRangeState9 == Double.MAX_VALUE ? -9999.0d : accumulatedDeltaRangeState9;
                    // Arguments are positional and many share a type, so a swapped pair still
                    // compiles. Keep the order matching createMeasurement's parameters.
                    offsets[i] = SchemaConstants.createMeasurement(builder, svid, carrierFrequencyHz, cn0Dbhz,
                            pseudorangeRateMetersPerSecond, pseudorangeRateUncertaintyMetersPerSecond,
                            accumulatedDeltaRangeUnknown, accumulatedDeltaRangeState, accumulatedDeltaRangeState2,
                            accumulatedDeltaRangeState3, constellationType, state, accumulatedDeltaRangeState4,
                            accumulatedDeltaRangeState5, accumulatedDeltaRangeState6, accumulatedDeltaRangeState7,
                            accumulatedDeltaRangeState8, accumulatedDeltaRangeState10, measurement2.multipathIndicator,
                            measurement2.constellationType, measurement2.signalType);
                }
                int version2 = SchemaConstants.schemaVersion;
                builder.startVector(4, offsets.length, 4);
                for (int i2 = offsets.length - 1; i2 >= 0; i2--) {
                    builder.addOffset(offsets[i2]);
                }
                return builder.endVector();
            } catch (Exception exception) {
                ViewFinder.logError("GnssSignalCollector", exception);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Synchronized with unregister so the follow flag and the listener set change together. A
     * second call while follow is set adds nothing.
     */
    public synchronized void register() {
        if (!follow) {
            try {
                ((GnssController) c_2.i.b()).addSatelliteListener((SatelliteListener) activity, (DeviceConfig) ((AppHost) requestTag).state);
                // The signal collector is attached only on API 26+. The satellite listener is
                // attached on every level.
                if (BuildInfo.sdkInt() >= 26) {
                    ((GnssController) c_2.i.b()).addSignalCollector((SignalCollector) target, (DeviceConfig) ((AppHost) requestTag).state);
                }
            } catch (Exception exception) {
                ViewFinder.logError("GnssSignalCollector", exception);
            }
        }
        // Set even when adding a listener threw, so a later register call will not retry.
        follow = true;
    }

    public synchronized void unregister() {
        if (follow) {
            try {
                ((GnssController) c_2.i.b()).removeSatelliteListener((SatelliteListener) activity);
                if (BuildInfo.sdkInt() >= 26) {
                    ((GnssController) c_2.i.b()).removeSignalCollector((SignalCollector) target);
                }
            } catch (Exception exception) {
                ViewFinder.logError("GnssSignalCollector", exception);
            }
        }
        // Cleared even if removal threw.
        follow = false;
// --- first-commit lines 357-379
    }

    /**
     * kind 0: collection starts registered or not depending on the config mode read below.
     */
    public FollowActionCallback(DeviceConfig deviceConfig) {
        kind = 0;
        follow = false;
        SceneListener sceneListener = new SceneListener(this, 0);
        target = new SignalCollector(this, 1);
        activity = new SatelliteListener(this, 1);
        requestTag = c_2.h.a(deviceConfig, null);
        // Read once, with default 0. Mode 0 unregisters and mode 2 registers. Any other mode
        // leaves follow false without adding listeners.
        int mode = ConfigManager.instance.getInt(0, "gnss_signal_collect_mode");
        position = mode;
        if (mode == 0) {
            unregister();
        } else if (mode == 2) {
            register();
        }
        // The scene listener is only kept in ReportConfig.listeners and is never removed here.
        ReportConfig.listeners.add(sceneListener);
