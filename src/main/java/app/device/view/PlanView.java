package app.device.view;

public interface PlanView extends TimeSliceView2 {
    String getPlanName();

    /**
     * Index and count are unconstrained ints, and nothing here keeps index below count.
     */
    void setPlanIndex(int index);

    void setPlanCount(int count);
}
