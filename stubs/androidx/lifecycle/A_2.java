package androidx.lifecycle;

/**
 * Stands in for MutableLiveData under its obfuscated name: d() is getValue, i() setValue, k()
 * postValue and e() observe. It is a MutableLiveData, so value and observe work on the same
 * objects.
 */
public class A_2<T> extends MutableLiveData<T> {
    public A_2() {
        super();
    }

    public A_2(T value) {
        super(value);
    }

    public T d() {
        return getValue();
    }

    public void i(T value) {
        setValue(value);
    }

    public void k(T value) {
        postValue(value);
    }

    public void e(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
