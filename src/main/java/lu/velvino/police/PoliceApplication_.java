package lu.velvino.police;

/**
 * Keeps the running application so beans and components can reach it through getInstance().
 */
public final class PoliceApplication_
    extends PoliceApplication
{

    private static PoliceApplication INSTANCE_;

    /**
     * Null until this application's onCreate has run; content providers start before that.
     */
    public static PoliceApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so code run during start-up already finds the instance.
        INSTANCE_ = this;
        super.onCreate();
    }

}
