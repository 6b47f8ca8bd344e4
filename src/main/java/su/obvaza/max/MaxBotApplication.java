/*
 * Starts the bot as a Spring Boot application. Components are scanned from this package down,
 * Mongo repositories are enabled only in persistence.repository, and scheduling is switched on so
 * that Spring runs the beans' @Scheduled methods.
 */
package su.obvaza.max;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Запуск бота: создаёт классы всех частей (config.MaxBotConfiguration) и планировщики очередей.
 */
@EnableScheduling
@EnableMongoRepositories(basePackages = "su.obvaza.max.persistence.repository")
@SpringBootApplication(proxyBeanMethods = false)
public class MaxBotApplication {

    public static void main(String[] args) {
        SpringApplication.run(MaxBotApplication.class, args);
    }
}
