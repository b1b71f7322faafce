package t3.utils;

/**
 * An object that tells its observers when it changed.
 */
public interface Observable {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObservers();
}
