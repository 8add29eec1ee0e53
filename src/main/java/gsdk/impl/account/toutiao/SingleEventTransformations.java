package gsdk.impl.account.toutiao;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * switchMap into a single-event live data: each value of the source starts a new source of
 * results, and every result reaches one observer once.
 */
public final class SingleEventTransformations {
    private SingleEventTransformations() {
    }

    public static <X, Y> MediatorSingleLiveEvent<Y> switchMap(LiveData<X> source, Function<X, LiveData<Y>> switchMapFunction) {
        MediatorSingleLiveEvent<Y> result = new MediatorSingleLiveEvent<>();
        result.addSource(source, new Observer<X>() {
            private LiveData<Y> current;

            @Override
            public void onChanged(X value) {
                LiveData<Y> next = switchMapFunction.apply(value);
                if (current == next) {
                    return;
                }
                if (current != null) {
                    result.removeSource(current);
                }
                current = next;
                if (current != null) {
                    result.addSource(current, result::setValue);
                }
            }
        });
        return result;
    }
}
