package resto.config.scheduler;

/**
 * Stand-in for the host server's scheduled task: the host's scheduler calls run() when the cron
 * expression fires. This stand-in has no scheduler; the host's start calls run() itself.
 */
public abstract class CronScheduledTask {

    private String cronExpression;

    protected CronScheduledTask() {
    }

    protected CronScheduledTask(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public abstract void run();
}
