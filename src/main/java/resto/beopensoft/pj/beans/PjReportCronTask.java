/*
 * Scheduled task that, on each run, syncs the stored franchise credentials with the
 * pj-sftp-username and pj-sftp-password properties, then builds and sends a PJ_REPORT. Any
 * exception from either step is logged and the run ends without rethrowing.
 */
package resto.beopensoft.pj.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Inheritance;

import org.apache.log4j.Logger;
import org.hibernate.annotations.AccessType;
import org.jetbrains.annotations.NotNull;

import resto.RestoProperties;
import resto.beopensoft.pj.models.PJ_REPORT;
import resto.config.scheduler.CronScheduledTask;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;

@Entity
@DiscriminatorValue("PjReportCronTask")
@AccessType("field")
@Inheritance
public class PjReportCronTask extends CronScheduledTask {

    private static final Logger LOG = Logger.getLogger(PjReportCronTask.class);

    public PjReportCronTask(){
        setCronExpression("0 0 5 * * ?"); //Каждый день в 5 утра
    }

    public PjReportCronTask(@NotNull String cronExpression) {
        super(cronExpression);
    }

    @Override
    public void run() {

        LOG.debug("PJ_report task initialized");

        try {
            checkProps();

            PJ_REPORT day = new PJ_REPORT();

            day.sendTheReport();

        } catch (Exception e) {
            LOG.error("Can't send Pj_report", e);
        }
    }

    private void checkProps() {
        RestoProperties restoProps = RestoServiceLocator.get(RestoProperties.class);
        // Missing properties default to the empty string, which differs from any non-empty stored
        // value and so triggers an overwrite.
        String propsUsername = (String) restoProps.getPropertyOptional("pj-sftp-username", RestoProperties.PropertyType.STRING, "");
        String propsPassword = (String) restoProps.getPropertyOptional("pj-sftp-password", RestoProperties.PropertyType.STRING, "");

        PjFranchise pj = PjFranchise.getFranchiseEntity();
        // Only username and password are compared, and storeId is carried over from the current
        // entity. If no franchise is stored, pj is null and the resulting exception is caught in
        // run.
        if (!pj.getUsername().equals(propsUsername) || !pj.getPassword().equals(propsPassword)) {
            RestoServiceLocator.get(EntityManager.class)
                    .runTransacted(() ->
                            new PjFranchise(propsUsername, propsPassword, pj.getStoreId()).mergeSaveOrUpdate());
        }

    }
}
