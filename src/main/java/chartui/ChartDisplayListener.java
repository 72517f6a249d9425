package chartui;

/**
 * Told by the chart when its playback starts or stops.
 */
public interface ChartDisplayListener {
    void onPlaybackStarted();

    void onPlaybackStopped();
}
