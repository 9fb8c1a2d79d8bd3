// Stand-in for the ad service's start-up status; callers only receive it.
package initialization;

public class InitializationStatus {
}
