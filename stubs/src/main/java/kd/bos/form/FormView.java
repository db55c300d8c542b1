/*
 * Stand-in of the host platform's page: its id, model, parent page and the notifications it showed.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
    private final String pageId;
    private final IDataModel model;
    private final IFormView parentView;
    private final List<String> notifications = new ArrayList<>(4);

    public FormView(String pageId, IDataModel model, IFormView parentView) {
        this.pageId = pageId;
        this.model = model;
        this.parentView = parentView;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    /**
     * The stand-in draws no screen, so there is nothing to repaint.
     */
    @Override
    public void updateView(String key) {
    }
}
