package tasks;

/** Completes its task once, with a result or an exception. */
public class TaskSource {
    public final PendingResult task = new PendingResult();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
