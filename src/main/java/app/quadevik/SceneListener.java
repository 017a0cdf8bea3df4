/*
 * Routes scene state changes to one of four targets chosen by kind. getEventMask returns one bit
 * per kind: 4 for kind 0, 2 for kinds 1 and 2, and 32 otherwise. onState casts target to match.
 * Kind 0 registers or unregisters a FollowActionCallback, and kind 1 forwards the current scene to
 * a GnssManager's controller. Kind 2 starts or stops the RTK and HMS sessions of a
 * GpsLocationRequester, and any other kind restarts a pending HmsSession.
 */
package app.quadevik;

import gnss.GnssManager;
import location.gps.GpsLocationRequester;
import gps.HmsSession;
import log.Logger;
import rtk.RtkSession;
import scene.SceneObserver;
import scene.SceneState;

public final class SceneListener implements SceneObserver {
    /**
     * Set by the caller and never checked; target must be the type that this kind's branch casts
     * to.
     */
    public final int kind;
    public final Object target;

    // Event bits this listener reacts to.
    @Override
    public final long getEventMask() {
        switch (this.kind) {
            case 0:
                return 4L;
            case 1:
                return 2L;
            case 2:
                return 2L;
            default:
                return 32L;
        }
    }

    public SceneListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onState(int state) {
        switch (this.kind) {
            case 0:
                // Kind 0 reacts only to state 4, and only when the callback's position is 1: it
                // registers while the scene is active and unregisters otherwise.
                if (state == 4) {
                    if (SceneState.active) {
                        if (((FollowActionCallback) this.target).position == 1) {
                            ((FollowActionCallback) this.target).register();
                            return;
                        }
                        return;
                    } else {
                        if (((FollowActionCallback) this.target).position == 1) {
                            ((FollowActionCallback) this.target).unregister();
                            return;
                        }
                        return;
                    }
                }
                return;
            case 1:
                // Kind 1 passes the scene number read from SceneState, not the state argument.
                if (state == 2) {
                    GnssManager gnssManager = (GnssManager) this.target;
                    gnssManager.controller.onScene(SceneState.scene);
                    return;
                }
                return;
            case 2:
                if (state != 2) {
                    return;
                }
                try {
                    GpsLocationRequester gpsLocationRequester = (GpsLocationRequester) this.target;
                    int i = SceneState.scene;
                    gpsLocationRequester.getClass();
                    // Wrapping the number in # makes the lookup match whole scene ids, so scene 5,
                    // as "#5#", cannot match a "#15#" entry.
                    String str = "#" + i + "#";
                    boolean contains = gpsLocationRequester.rtkScenes.contains(str);
                    if (contains) {
                        RtkSession rtkSession = gpsLocationRequester.rtkSession;
                        if (rtkSession != null) {
                            rtkSession.start();
                        }
                    } else {
                        RtkSession rtkSession2 = gpsLocationRequester.rtkSession;
                        if (rtkSession2 != null) {
                            rtkSession2.stop();
                        }
                    }
                    // Scene 5 starts the HMS session. Any other scene tears it down only while it
                    // is listening: pending is cleared, its RTK session is stopped, and its own
                    // listener is removed from SceneState.observers.
                    if (SceneState.scene == 5) {
                        HmsSession hmsSession = gpsLocationRequester.hmsSession;
                        if (hmsSession != null) {
                            hmsSession.start();
                        }
                    } else {
                        HmsSession hmsSession2 = gpsLocationRequester.hmsSession;
                        if (hmsSession2 != null && hmsSession2.listening) {
                            hmsSession2.pending = false;
                            RtkSession session = hmsSession2.session;
                            if (session != null) {
                                session.stop();
                            }
                            SceneState.observers.remove(hmsSession2.sceneListener);
                            hmsSession2.listening = false;
                        }
                    }
                    // The log line records the scene and whether it counted as an RTK scene.
                    StringBuilder sb = new StringBuilder("rtk scene:");
                    sb.append(SceneState.scene);
                    sb.append(",");
                    sb.append(contains);
                    Logger.info("gpsloc", sb.toString());
                    return;
                } catch (Exception e) {
                    // Any exception in this branch is logged under gpsloc and not rethrown.
                    Logger.error("gpsloc", e);
                    return;
                }
            default:
                // Any kind other than 0, 1 or 2 resumes an HmsSession only if it was left pending;
                // otherwise the event is ignored.
                HmsSession hmsSession3 = (HmsSession) this.target;
                if (hmsSession3.pending) {
                    hmsSession3.start();
                    return;
                }
                return;
        }
    }
}
