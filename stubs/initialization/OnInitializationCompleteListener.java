// Stand-in for the ad service's start-up listener.
package initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
