/*
 * Starts a Hive-enabled Spark session, spreads two strings over two partitions, logs once per
 * partition on the executors, gathers the items back to the driver to log each one, then stops the
 * session.
 */
package com.volcengine.emr.serverless.demo;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerlessSparkDemo {
    private static Logger logger = LoggerFactory.getLogger(ServerlessSparkDemo.class);

    public static void main(String[] args) {
        SparkConf conf = new SparkConf();
        SparkSession spark = SparkSession
            .builder()
            .config(conf)
            .appName("ServerlessSparkDemo")
            .enableHiveSupport()
            .getOrCreate();
        logger.info("SparkSession created: {}", spark);

        List<String> items = Lists.newArrayList("1", "2");
        JavaSparkContext jsc = new JavaSparkContext(spark.sparkContext());
        // Passing items.size() as the slice count gives one partition per element, so with two
        // items the partition message is logged twice.
        JavaRDD<String> rdd1 = jsc.parallelize(items, items.size());
        JavaRDD<String> rdd2 = rdd1.mapPartitions(iterator -> {
            Logger logger = LoggerFactory.getLogger(ServerlessSparkDemo.class);
            logger.info("Processing partition...");
            // The iterator is returned untouched, so items pass through unchanged.
            return iterator;
        });
        // collect is the action that triggers the lazy mapPartitions work and brings every item
        // back to the driver.
        rdd2.collect().forEach(it -> logger.info("item: {}", it));
        logger.info("Process completed, spark session will be closed.");
        spark.stop();
    }
}
