package pl.quanenex.szczecin.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * API answer envelope: the records are under "data"; other keys of the envelope are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseWrapper<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
