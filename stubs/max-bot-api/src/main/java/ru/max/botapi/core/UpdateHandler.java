// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.core;

import ru.max.botapi.model.Update;

public interface UpdateHandler {

    void onUpdate(Update update);
}
