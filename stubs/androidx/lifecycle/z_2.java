package androidx.lifecycle;

/**
 * Stands in for LiveData under its obfuscated name, as the type of a mapped LiveData (P_2.f). It is
 * a MediatorLiveData, which follows the source as Transformations.map does.
 */
public class z_2<T> extends MediatorLiveData<T> {
}
