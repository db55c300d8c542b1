/*
 * Stand-in of the host platform's page.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    String getPageId();

    IDataModel getModel();

    IFormView getParentView();

    void showErrorNotification(String message);

    void updateView(String key);
}
